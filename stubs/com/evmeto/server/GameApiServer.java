// 游戏登录/计费API服务器的替身(stand-in), 只在本机127.0.0.1上供开发和测试使用, 不是真正的游戏API服务器.
// Stand-in for the game's sign-in and billing API server -- NOT the real server; local runs and tests only.
package com.evmeto.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 游戏API服务器替身.
 * <p>
 * 只监听127.0.0.1, 接口见 README 的替身一节. 除了应答的外层格式, 所有内容都来自请求本身
 * 和数据目录里的文件(每次请求时读取); 登录code、token、openid、sid和测试标记只保存在本实例的内存里.
 */
public final class GameApiServer {

    static final String CODE_OK = "0";
    /** token不存在或已过期(登录过期) */
    static final String CODE_LOGIN_OVERDUE = "-101";
    /** 缺少参数 */
    static final String CODE_MISSING_PARAM = "-102";
    /** code、玩家等取值不对 */
    static final String CODE_BAD_VALUE = "-103";
    /** 数据文件缺失或格式错误 */
    static final String CODE_SERVER_ERROR = "-1";

    /** 绑定页能修改的玩家状态 */
    static final String PHONE_STATUS = "phoneStatus";
    static final String IDENT_STATUS = "identStatus";

    private static final int THREADS = 8;

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final File dataDir;

    /** 已发出且未使用的登录code -> 玩家名 */
    private final ConcurrentHashMap<String, String> loginCodes = new ConcurrentHashMap<String, String>();
    /** 有效token -> 登录会话 */
    private final ConcurrentHashMap<String, PlayerSession> validTokens = new ConcurrentHashMap<String, PlayerSession>();
    /** 被测试接口标记过期的token -> 登录会话 */
    private final ConcurrentHashMap<String, PlayerSession> expiredTokens = new ConcurrentHashMap<String, PlayerSession>();
    /** 玩家名 -> openid */
    private final ConcurrentHashMap<String, String> openIds = new ConcurrentHashMap<String, String>();
    /** 测试标记过的sdk_token -> 支付结果 */
    private final ConcurrentHashMap<String, String> payMarks = new ConcurrentHashMap<String, String>();
    /** 绑定页提交后的玩家状态, 键为 玩家名 + '\n' + 字段名 */
    private final ConcurrentHashMap<String, String> boundStatus = new ConcurrentHashMap<String, String>();
    /** token在有效/过期/作废之间转换时加锁 */
    private final Object tokenLock = new Object();

    private GameApiServer(HttpServer httpServer, ExecutorService executor, File dataDir) {
        this.httpServer = httpServer;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /**
     * 在127.0.0.1上启动服务.
     *
     * @param port    端口, 0表示任意空闲端口
     * @param dataDir 数据目录(config.json, update.json, players.json, pos/, pkg/)
     */
    public static GameApiServer start(int port, File dataDir) throws IOException {
        if (dataDir == null || !dataDir.isDirectory()) {
            throw new FileNotFoundException("数据目录不存在: " + dataDir);
        }
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(THREADS, new WorkerThreadFactory());
        GameApiServer server = new GameApiServer(httpServer, executor, dataDir.getAbsoluteFile());
        server.registerHandlers();
        httpServer.setExecutor(executor);
        httpServer.start();
        return server;
    }

    private void registerHandlers() {
        // SDK的ApiClient调用的接口
        httpServer.createContext("/api/sdk/config", new SdkConfigHandler(this));
        httpServer.createContext("/api/app/update", new AppUpdateHandler(this));
        httpServer.createContext("/api/login/code", new LoginCodeHandler(this));
        httpServer.createContext("/api/login/token", new LoginTokenHandler(this));
        httpServer.createContext("/api/user/sid", new UserSidHandler(this));
        httpServer.createContext("/api/point/start", new PointStartHandler(this));
        httpServer.createContext("/api/token/verify", new TokenVerifyHandler(this));
        httpServer.createContext("/api/pay/query", new PayQueryHandler(this));
        httpServer.createContext("/api/pos", new PosHandler(this));
        httpServer.createContext("/api/task/finnum", new TaskFinNumHandler(this));
        // 网页及网页提交的接口
        httpServer.createContext("/v1/game/authorize", new AuthorizePageHandler(this));
        httpServer.createContext("/v1/game/code", new IssueCodeHandler(this));
        httpServer.createContext("/App/Pay/cps", new StaticPageHandler("/App/Pay/cps", StandInPages.cashierPage()));
        httpServer.createContext("/app/member/changePhone",
                new StaticPageHandler("/app/member/changePhone", StandInPages.bindPhonePage()));
        httpServer.createContext("/v1/game/adultValid",
                new StaticPageHandler("/v1/game/adultValid", StandInPages.adultValidPage()));
        httpServer.createContext("/api/member/bind", new MemberBindHandler(this));
        httpServer.createContext("/pkg/", new PkgHandler(new File(dataDir, "pkg")));
        // 仅供测试的接口
        httpServer.createContext("/test/pay/mark", new PayMarkHandler(this));
        httpServer.createContext("/test/token/expire", new TokenExpireHandler(this));
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /**
     * @return 例如 http://127.0.0.1:8080
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * 停止服务并结束工作线程
     */
    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /**
     * 独立运行: 参数为 端口 数据目录, 打印服务地址后一直服务.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("用法: GameApiServer <端口(0=任意)> <数据目录>");
            System.exit(2);
            return;
        }
        GameApiServer server = start(Integer.parseInt(args[0].trim()), new File(args[1]));
        System.out.println(server.getBaseUrl());
        System.out.flush();
        // HTTP分发线程不是守护线程, main返回后服务继续运行
    }

    // ---------------------------------------------------------------- 数据文件

    /**
     * 读取数据目录里的json文件(相对路径), 文件不存在时返回null
     */
    JSONObject readJsonFile(String relPath) throws ApiException {
        File file = new File(dataDir, relPath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(HttpUtil.readUtf8(file));
        } catch (IOException e) {
            throw new ApiException(CODE_SERVER_ERROR, "读取数据文件失败: " + relPath);
        } catch (JSONException e) {
            throw new ApiException(CODE_SERVER_ERROR, "数据文件格式错误: " + relPath);
        }
    }

    /**
     * 读取必须存在的json文件
     */
    JSONObject requireJsonFile(String relPath) throws ApiException {
        JSONObject object = readJsonFile(relPath);
        if (object == null) {
            throw new ApiException(CODE_SERVER_ERROR, "缺少数据文件: " + relPath);
        }
        return object;
    }

    /**
     * players.json; 文件不存在时没有玩家
     */
    JSONObject readPlayers() throws ApiException {
        JSONObject players = readJsonFile("players.json");
        return players != null ? players : new JSONObject();
    }

    /**
     * 玩家资料, 叠加绑定页提交过的状态; 玩家不存在返回null
     */
    JSONObject findPlayer(String name) throws ApiException, JSONException {
        if (name == null) {
            return null;
        }
        JSONObject player = readPlayers().optJSONObject(name);
        if (player != null) {
            for (String field : new String[]{PHONE_STATUS, IDENT_STATUS}) {
                String bound = boundStatus.get(name + '\n' + field);
                if (bound != null) {
                    player.put(field, bound);
                }
            }
        }
        return player;
    }

    /**
     * 必须存在的玩家, 不存在返回-103
     */
    JSONObject requirePlayer(String name) throws ApiException, JSONException {
        JSONObject player = findPlayer(name);
        if (player == null) {
            throw new ApiException(CODE_BAD_VALUE, "玩家不存在");
        }
        return player;
    }

    /**
     * 绑定页提交成功后记下玩家状态(不写回数据文件)
     */
    void markBound(String player, String field) {
        boundStatus.put(player + '\n' + field, "1");
    }

    // ---------------------------------------------------------------- 登录code和token

    static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 为玩家发一个一次性的登录code
     */
    String issueLoginCode(String player) {
        String code = randomId();
        loginCodes.put(code, player);
        return code;
    }

    /**
     * 用掉一个登录code, 返回其玩家; 不存在或已用过返回null
     */
    String takeLoginCode(String code) {
        return code == null ? null : loginCodes.remove(code);
    }

    /**
     * 玩家的openid, 本实例内对同一玩家不变
     */
    String openIdOf(String player) {
        String openId = openIds.get(player);
        if (openId == null) {
            String fresh = randomId();
            openId = openIds.putIfAbsent(player, fresh);
            if (openId == null) {
                openId = fresh;
            }
        }
        return openId;
    }

    /**
     * 新登录: 新的sid和access token, 返回token
     */
    String createSession(String player) {
        PlayerSession session = new PlayerSession(player, openIdOf(player), randomId());
        String token = randomId();
        validTokens.put(token, session);
        return token;
    }

    /**
     * 有效token的会话, 否则null
     */
    PlayerSession validSession(String token) {
        return token == null ? null : validTokens.get(token);
    }

    /**
     * [player]接口的检查: access_token有效且与openid相符
     */
    PlayerSession requireSession(Map<String, String> query) throws ApiException {
        String token = requireParam(query, "access_token");
        String openId = requireParam(query, "openid");
        PlayerSession session = validTokens.get(token);
        if (session == null) {
            if (expiredTokens.containsKey(token)) {
                throw new ApiException(CODE_LOGIN_OVERDUE, "登录已过期");
            }
            throw new ApiException(CODE_LOGIN_OVERDUE, "登录已失效");
        }
        if (!session.openId.equals(openId)) {
            throw new ApiException(CODE_LOGIN_OVERDUE, "登录信息不匹配");
        }
        return session;
    }

    /**
     * 换发token: 已知token(有效或过期)换成新token, 旧token随即作废
     *
     * @return 新token
     */
    String renewToken(String token, String openId) throws ApiException {
        synchronized (tokenLock) {
            PlayerSession session = validTokens.get(token);
            if (session == null) {
                session = expiredTokens.get(token);
            }
            if (session == null) {
                throw new ApiException(CODE_LOGIN_OVERDUE, "登录已失效");
            }
            if (!session.openId.equals(openId)) {
                throw new ApiException(CODE_LOGIN_OVERDUE, "登录信息不匹配");
            }
            validTokens.remove(token);
            expiredTokens.remove(token);
            String fresh = randomId();
            validTokens.put(fresh, session);
            return fresh;
        }
    }

    /**
     * 把token标记为过期; token未知时返回false
     */
    boolean expireToken(String token) {
        synchronized (tokenLock) {
            PlayerSession session = validTokens.remove(token);
            if (session != null) {
                expiredTokens.put(token, session);
                return true;
            }
            return expiredTokens.containsKey(token);
        }
    }

    // ---------------------------------------------------------------- 支付标记

    void markPay(String sdkToken, String error) {
        payMarks.put(sdkToken, error);
    }

    /**
     * 测试标记的支付结果, 未标记返回null
     */
    String payMark(String sdkToken) {
        return payMarks.get(sdkToken);
    }

    // ---------------------------------------------------------------- 工具

    /**
     * 取必需参数, 缺少时返回-102
     */
    static String requireParam(Map<String, String> query, String name) throws ApiException {
        String value = query.get(name);
        if (value == null) {
            throw new ApiException(CODE_MISSING_PARAM, "缺少参数: " + name);
        }
        return value;
    }

    /**
     * 登录接口返回的玩家信息
     */
    JSONObject loginInfo(PlayerSession session, String token) throws ApiException, JSONException {
        JSONObject player = requirePlayer(session.player);
        JSONObject data = new JSONObject();
        data.put("sid", session.sid);
        data.put("accessToken", token);
        data.put("openid", session.openId);
        data.put("nickname", player.optString("nickname", session.player));
        data.put(PHONE_STATUS, flag(player, PHONE_STATUS));
        data.put(IDENT_STATUS, flag(player, IDENT_STATUS));
        data.put("bindStatus", flag(player, "bindStatus"));
        return data;
    }

    /**
     * 状态统一为"0"/"1"
     */
    static String flag(JSONObject player, String key) {
        return "1".equals(player.optString(key)) ? "1" : "0";
    }

    /**
     * 工作线程: 守护线程, 带名字
     */
    static final class WorkerThreadFactory implements ThreadFactory {

        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "game-api-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
