/*
 * Tests the HTTP library against a local MockWebServer. Each test queues canned responses and
 * sends a request built with GetRequest, PostRequest, JSONRequest or FileRequest. It waits in
 * await until the Recorder callback has an outcome, then checks what the server received, read
 * with takeRequest, and what the callback was given. Responses use the envelope made by json. A
 * parsed envelope reaches success, and a code other than 0 or an empty body reaches failure with a
 * code. HTTP errors, bad JSON and network errors reach onException with a ResultResponse carrying
 * the HTTP status or -1 and the throwable.
 */
package com.base.libhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.base.libhttp.model.ResultResponse;
import com.base.libhttp.request.FileRequest;
import com.base.libhttp.request.GetRequest;
import com.base.libhttp.request.PostRequest;
import com.base.libhttp.utils.GzipUtil;
import com.base.libhttpcomponent.BaseResponse;
import com.base.libhttpcomponent.HttpCallback;
import com.evmevex.ready.base.baseRequest.JSONRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    /**
     * Bean that the dataInfo of the GET response is parsed into; its public fields are named as
     * the JSON keys.
     */
    public static class Player {
        public String name;
        public int score;
    }

    /** Records what reaches the callback. */
    abstract static class Recorder<T> extends HttpCallback<T> {
        /**
         * Being abstract, the Recorder is always created as an anonymous subclass, whose generic
         * superclass records the type argument, such as BaseResponse<Player>; each field keeps the
         * last value its callback gave.
         */
        T success;
        Integer failure;
        ResultResponse exception;
        final List<Float> progress = new ArrayList<>();

        @Override
        public void success(T t) {
            success = t;
        }

        @Override
        protected void failure(int code) {
            failure = code;
        }

        @Override
        public void onException(ResultResponse result) {
            exception = result;
        }

        @Override
        public void onProgress(float fraction) {
            progress.add(fraction);
        }

        /**
         * Progress alone does not count; a cancelled request leaves all three outcome fields null,
         * so done stays false.
         */
        boolean done() {
            return success != null || failure != null || exception != null;
        }
    }

    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Polls every 10 ms for up to 10 seconds and idles the main looper each time so messages
     * queued on it run; on timeout it returns quietly and the assertions after it decide.
     */
    private static void await(Recorder<?> recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String json(int code, String dataInfo) {
        // For example code 0 with dataInfo "ok" gives {"code":0,"timestamp":1,"dataInfo":"ok"};
        // dataInfo is inserted as raw JSON, so strings must carry their own quotes.
        return "{\"code\":" + code + ",\"timestamp\":1,\"dataInfo\":" + dataInfo + "}";
    }

    @Test
    public void getSendsQueryAndHeadersAndParsesTheBean() throws Exception {
        server.enqueue(new MockResponse().setBody(json(0, "{\"name\":\"ann\",\"score\":7}")));
        Map<String, String> params = new HashMap<>();
        params.put("game", "2048");
        Recorder<BaseResponse<Player>> recorder = new Recorder<BaseResponse<Player>>() {};

        new GetRequest<BaseResponse<Player>>(server.url("/rank?day=1").toString())
                .params(params).addHeader("X-Token", "t1").addHeader("X-Client-Imei", null)
                .execute(recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The params are appended after the query already in the URL: /rank?day=1 plus game=2048.
        assertEquals("/rank?day=1&game=2048", request.getPath());
        assertEquals("t1", request.getHeader("X-Token"));
        // A header added with a null value is left out of the request rather than sent empty.
        assertNull(request.getHeader("X-Client-Imei"));
        assertEquals("ann", recorder.success.dataInfo.name);
        assertEquals(7, recorder.success.dataInfo.score);
    }

    @Test
    public void postSendsFormParams() throws Exception {
        server.enqueue(new MockResponse().setBody(json(0, "\"ok\"")));
        Recorder<BaseResponse<String>> recorder = new Recorder<BaseResponse<String>>() {};

        new PostRequest<BaseResponse<String>>(server.url("/friend_apply").toString())
                .addParam("uid", "5").addParam("tag", "a").addParam("tag", "b", false)
                .execute(recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Both values of the repeated tag key are sent, in the order they were added.
        assertEquals("uid=5&tag=a&tag=b", request.getBody().readUtf8());
        assertEquals("ok", recorder.success.dataInfo);
    }

    @Test
    public void jsonRequestPostsTheJsonBody() throws Exception {
        server.enqueue(new MockResponse().setBody(json(0, "\"ok\"")));
        Recorder<BaseResponse<String>> recorder = new Recorder<BaseResponse<String>>() {};

        new JSONRequest<BaseResponse<String>>(server.url("/report").toString(), "{\"uid\":3}").execute(recorder);
        await(recorder);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // The JSON string is posted as the body byte for byte, with an application/json content
        // type.
        assertEquals("{\"uid\":3}", request.getBody().readUtf8());
        assertEquals("ok", recorder.success.dataInfo);
    }

    @Test
    public void fileUploadIsMultipartAndReportsProgress() throws Exception {
        server.enqueue(new MockResponse().setBody(json(0, "\"ok\"")));
        File file = File.createTempFile("avatar", ".jpg");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("picture-bytes");
        }
        Recorder<BaseResponse<String>> recorder = new Recorder<BaseResponse<String>>() {};

        FileRequest<BaseResponse<String>> request = new FileRequest<>(server.url("/pic_index_add").toString());
        request.addFile("user_pic", file);
        request.addParam("user_pic_index", "1");
        request.execute(recorder);
        await(recorder);

        RecordedRequest recorded = server.takeRequest();
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = recorded.getBody().readUtf8();
        // The file part carries the field name and the temp file's own name, and the plain param
        // becomes a part of its own.
        assertTrue(body.contains("name=\"user_pic\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("picture-bytes"));
        assertTrue(body.contains("name=\"user_pic_index\""));
        assertEquals("ok", recorder.success.dataInfo);
        // Progress is reported as a fraction, and the last value recorded must be 1.0.
        assertEquals(1.0f, recorder.progress.get(recorder.progress.size() - 1), 0.0001f);
    }

    @Test
    public void cancelTagDropsTheCallback() throws Exception {
        // The 1-second header delay keeps the call in flight while the tag is cancelled.
        server.enqueue(new MockResponse().setBody(json(0, "\"late\"")).setHeadersDelay(1, TimeUnit.SECONDS));
        Recorder<BaseResponse<String>> recorder = new Recorder<BaseResponse<String>>() {};

        new GetRequest<BaseResponse<String>>(server.url("/slow").toString()).tag("RankService").execute(recorder);
        // Blocks until the request has reached the server, so the cancel happens after sending and
        // before the response.
        server.takeRequest();
        HttpManager.getInstance().cancelTag("RankService");
        await(recorder);

        // With the callback dropped, await runs its full 10 seconds and no outcome is recorded.
        assertTrue(!recorder.done());
    }

    @Test
    public void failuresAreToldApart() throws Exception {
        // server code other than 0, then a missing body, then an HTTP error, then bad JSON
        server.enqueue(new MockResponse().setBody(json(99, "null")));
        // MockWebServer serves the queued responses in order, one per request, so each request
        // below meets the next one.
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        server.enqueue(new MockResponse().setBody("<html>not json</html>"));
        String url = server.url("/user_self").toString();

        Recorder<BaseResponse<String>> code = new Recorder<BaseResponse<String>>() {};
        new GetRequest<BaseResponse<String>>(url).execute(code);
        await(code);
        assertEquals(Integer.valueOf(99), code.failure);

        Recorder<BaseResponse<String>> empty = new Recorder<BaseResponse<String>>() {};
        new GetRequest<BaseResponse<String>>(url).execute(empty);
        await(empty);
        // An empty body is not parsed as JSON but reported through failure with
        // ERROR_CODE_RESPONSE_NULL.
        assertEquals(Integer.valueOf(HttpCallback.ERROR_CODE_RESPONSE_NULL), empty.failure);

        Recorder<BaseResponse<String>> http = new Recorder<BaseResponse<String>>() {};
        new GetRequest<BaseResponse<String>>(url).execute(http);
        await(http);
        // An HTTP error status goes to onException with that status, not to failure.
        assertEquals(500, http.exception.getCode());

        Recorder<BaseResponse<String>> badJson = new Recorder<BaseResponse<String>>() {};
        new GetRequest<BaseResponse<String>>(url).execute(badJson);
        await(badJson);
        // A 200 reply that is not JSON also goes to onException, keeping the parser's
        // JSONException.
        assertEquals(200, badJson.exception.getCode());
        assertTrue(badJson.exception.getThrowable() instanceof JSONException);

        server.shutdown();
        Recorder<BaseResponse<String>> network = new Recorder<BaseResponse<String>>() {};
        new PostRequest<BaseResponse<String>>(url).execute(network);
        await(network);
        // With the server shut down the connection fails, so the code is -1 and the throwable an
        // IOException.
        assertEquals(-1, network.exception.getCode());
        assertTrue(network.exception.getThrowable() instanceof IOException);
    }

    @Test
    public void gzipCompressesUtf8Text() throws Exception {
        String text = "[{\"type\":\"DataSta_Open_app\",\"content\":\"é\"}]";
        byte[] zipped = GzipUtil.compress(text);
        // Decoding as UTF-8 after gunzip checks that the text, with its non-ASCII é, was encoded
        // as UTF-8 before compressing.
        Reader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(zipped)), "UTF-8");
        StringBuilder back = new StringBuilder();
        for (int c = reader.read(); c >= 0; c = reader.read()) {
            back.append((char) c);
        }
        assertEquals(text, back.toString());
    }
}
