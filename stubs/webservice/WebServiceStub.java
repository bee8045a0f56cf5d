// Stand-in for the courier web service, which cannot be had here; see the class comment.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the courier web service, which cannot be had here. It listens on a loopback port,
 * takes the five form fields the app posts (staff number, md5 of the password, a JSON payload, a
 * table name and an operation code), answers the outlets and staff it was seeded with, and keeps
 * the records and flow steps it is sent while it runs. Any other request gets 查询失败.
 *
 * By hand (port 8080, or the first argument): mvn -q test-compile exec:java
 * -Dexec.mainClass=webservice.WebServiceStub -Dexec.classpathScope=test, then set the printed
 * ServerIP in 设置.
 */
public class WebServiceStub {
    private static final String FAIL = "查询失败";
    private static final List<String> RECORDS = Arrays.asList("揽收记录", "发件记录", "到件记录", "派件记录", "签收记录");

    private final HttpServer server;
    private final JSONArray outlets;
    private final JSONArray staff;
    private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();

    /** seed: {"网点": [outlets], "业务员": [staff with 工号, 姓名, 网点代码, 密码]}; port 0 takes a free one. */
    public WebServiceStub(JSONObject seed, int port) throws IOException, JSONException {
        outlets = seed.getJSONArray("网点");
        staff = seed.getJSONArray("业务员");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JSONObject seed() throws IOException, JSONException {
        try (InputStream in = WebServiceStub.class.getResourceAsStream("seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        WebServiceStub stub = new WebServiceStub(seed(), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ServerIP: " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pda/webservice.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String reply;
        try {
            reply = answer(form.get("bsmystr3"), form.get("bsmystr4"), form.get("bsmystr5"));
        } catch (JSONException | RuntimeException e) {
            reply = FAIL;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one request; a test may override it to make the server fail one request. */
    protected synchronized String answer(String payload, String table, String op) throws JSONException {
        switch (table + " " + op) {
            case "系统信息 bs10":
                return posts(new JSONObject().put("svTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            case "网点信息 bs17":
                return new JSONObject().put("posts", outlets).toString();
            case "业务员信息 bs13":
                return login(new JSONObject(payload));
            case "业务员信息 bs18":
                return staffOf(new JSONObject(payload).getString("WangDianDaiMa"));
            case "走件流程 bs12":
                kept(table).add(new JSONObject(payload));
                return "添加成功";
            case "走件流程 bs13":
            case "到件记录 bs13":
                return history(table, new JSONObject(payload).getString("DanHao"));
            default:
                return RECORDS.contains(table) ? record(table, op, new JSONObject(payload)) : FAIL;
        }
    }

    private String login(JSONObject request) throws JSONException {
        for (int i = 0; i < staff.length(); i++) {
            JSONObject member = staff.getJSONObject(i);
            if (member.getString("工号").equals(request.getString("GongHao"))
                    && md5(member.getString("密码")).equals(request.getString("MiMa"))) {
                JSONObject outlet = outlet(member.getString("网点代码"));
                return posts(new JSONObject().put("工号", member.getString("工号")).put("姓名", member.getString("姓名"))
                        .put("网点代码", outlet.getString("网点代码")).put("网点名称", outlet.getString("网点名称"))
                        .put("网点编号", outlet.getString("内部编号")));
            }
        }
        return FAIL;
    }

    private String staffOf(String daima) throws JSONException {
        JSONObject outlet = outlet(daima);
        JSONArray posts = new JSONArray();
        for (int i = 0; i < staff.length(); i++) {
            JSONObject member = staff.getJSONObject(i);
            if (member.getString("网点代码").equals(daima)) {
                posts.put(new JSONObject().put("网点名称", outlet.getString("网点名称")).put("网点代码", daima)
                        .put("网点编号", outlet.getString("内部编号")).put("姓名", member.getString("姓名"))
                        .put("工号", member.getString("工号")));
            }
        }
        return new JSONObject().put("posts", posts).toString();
    }

    private JSONObject outlet(String daima) throws JSONException {
        for (int i = 0; i < outlets.length(); i++) {
            if (outlets.getJSONObject(i).getString("网点代码").equals(daima)) {
                return outlets.getJSONObject(i);
            }
        }
        throw new JSONException("no outlet " + daima);
    }

    /** bs12 adds; bs10 changes and bs11 deletes the record of that number and outlet; bs17, bs18 ask if it is kept. */
    private String record(String table, String op, JSONObject request) throws JSONException {
        List<JSONObject> kept = kept(table);
        int found = -1;
        for (int i = 0; i < kept.size(); i++) {
            if (kept.get(i).getString("DanHao").equals(request.getString("DanHao"))
                    && kept.get(i).getString("CaoZuoWangDianDaiMa").equals(request.getString("CaoZuoWangDianDaiMa"))) {
                found = i;
            }
        }
        switch (op) {
            case "bs12":
                kept.add(request);
                return "添加成功";
            case "bs10":
                if (found < 0) {
                    return "修改失败";
                }
                kept.set(found, request);
                return "修改成功";
            case "bs11":
                if (found < 0) {
                    return "删除失败";
                }
                kept.remove(found);
                return "删除成功";
            case "bs17":
            case "bs18":
                return found < 0 ? "不存在" : "存在";
            default:
                return FAIL;
        }
    }

    /** The number's flow steps, or the outlets its arrivals came from. */
    private String history(String table, String danhao) throws JSONException {
        JSONArray posts = new JSONArray();
        for (JSONObject r : kept(table)) {
            if (!r.getString("DanHao").equals(danhao)) {
                continue;
            }
            if (table.equals("到件记录")) {
                posts.put(new JSONObject().put("上一网点名称", r.getString("ShangYiWangDianMingCheng")));
            } else {
                posts.put(new JSONObject().put("操作类型", r.getString("CaoZuoLeiXing")).put("操作日期", r.getString("CaoZuoRiQi"))
                        .put("业务员姓名", r.optString("YeWuYuanXingMing")).put("备注", r.optString("BeiZhu")));
            }
        }
        return new JSONObject().put("posts", posts).toString();
    }

    /** The records or flow steps kept for a table, for a caller to look into or to place some. */
    public synchronized List<JSONObject> kept(String table) {
        List<JSONObject> kept = records.get(table);
        if (kept == null) {
            kept = new ArrayList<JSONObject>();
            records.put(table, kept);
        }
        return kept;
    }

    private static String posts(JSONObject post) throws JSONException {
        return new JSONObject().put("posts", new JSONArray().put(post)).toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
