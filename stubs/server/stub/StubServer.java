package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用服务器的替身（stand-in），只用JDK，只在本机(localhost)监听。
 * /app/config 返回 stubs/server/config.json，按 com.xy.utils.AES 的方式加密；
 * 上报接口的请求被记录并打印，回复该接口已收到的条数；其它路径返回404。
 * 启动（在项目根目录）：java stubs/server/stub/StubServer.java [端口]
 */
public class StubServer {
    static final List<String> PATHS=Arrays.asList("/app/feedback/opinion","/app/login/platformCallBack",
            "/app/events/adRecord","/app/events/customEvents","/app/events/levelRecord");
    static final String[] HEADERS={"uuid","channel","umid","device","platform"};
    //默认端口，即AndroidManifest.xml中rooturl的端口
    public static final int PORT=8866;
    //与应用约定的配置密钥
    static final String KEY="xy-config-key-16";

    public final Map<String,List<Map<String,String>>> records=new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        start(args.length>0?Integer.parseInt(args[0]):PORT);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub=new StubServer();
        stub.server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
        stub.server.createContext("/",stub::handle);
        stub.server.start();
        System.out.println("stand-in server on http://localhost:"+port);
        return stub;
    }

    public List<Map<String,String>> records(String path){
        return records.computeIfAbsent(path,k->new CopyOnWriteArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path=exchange.getRequestURI().getPath();
        String body=new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8);
        int code=200;
        String reply;
        if (path.equals("/app/config")){
            reply=encrypt(new String(Files.readAllBytes(Paths.get("stubs/server/config.json")),StandardCharsets.UTF_8).trim());
        }else if (PATHS.contains(path)){
            Map<String,String> record=new LinkedHashMap<>();
            record.put("method",exchange.getRequestMethod());
            record.put("path",path);
            record.put("query",exchange.getRequestURI().getRawQuery());
            for (String header:HEADERS){
                record.put(header,exchange.getRequestHeaders().getFirst(header));
            }
            record.put("body",body);
            System.out.println(record);
            List<Map<String,String>> list=records(path);
            list.add(record);
            reply="{\"code\":0,\"count\":"+list.size()+"}";
        }else{
            code=404;
            reply="{\"code\":404}";
        }
        byte[] out=reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code,out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static String encrypt(String text) throws IOException {
        try {
            Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8),"AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }catch (Exception e){
            throw new IOException(e);
        }
    }
}
