/*
 * Process-wide holder that adds one FloatView to the window manager and removes it again. init
 * must run before show, since show uses the stored context and window manager. show records the
 * URL on every call but builds and adds a view only when none is shown. hide cancels the view's
 * timers, removes it and clears the singleton, so the next getInstance builds a fresh manager that
 * needs init again.
 */
package com.evmeto.gamesdk.view.floatview;

import android.content.Context;
import android.view.WindowManager;

public class FloatViewManager {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private FloatView floatView = null;
    private boolean shown = false;
    Context context;
    String url;

    private static FloatViewManager instance = null;


    public static FloatViewManager getInstance(){
        if(instance == null){
            synchronized(FloatViewManager.class){
                if(instance == null){
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    private FloatViewManager(){

    }

    public final void init(Context context){
        this.context = context;

        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    public final void show(String url){
        this.url = url;

        if(this.shown){
            return;
        }

        this.floatView = new FloatView(this.context,this.layoutParams,this.windowManager);
        // The shared listener reads context and url at click time, so a later show call changes
        // the page a tap opens.
        this.floatView.setNoDuplicateClickListener(this.clickListener);
        this.windowManager.addView(this.floatView,this.layoutParams);
        this.shown = true;
    }

    public final void hide() {
        if(!this.shown){
            return;
        }

        if(this.floatView != null){
            this.floatView.cancelHideTimer();
            this.floatView.cancelDockTimer();
        }

        this.windowManager.removeView(this.floatView);
        this.shown = false;
        this.floatView = null;
        this.context = null;
        instance = null;

    }

    private ThrottledClickListener clickListener = new OpenUrlClickListener(this);
}
