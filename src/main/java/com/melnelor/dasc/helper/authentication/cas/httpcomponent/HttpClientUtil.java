/*
 * Sends form POSTs to the SSO server through one shared default HttpClient and reads response
 * bodies back as UTF-8 text. post hands back the still-open response, and getResult drains its
 * entity. The caller then closes the response, for example with try-with-resources, so that the
 * pooled connection is freed for the next call.
 */
package com.melnelor.dasc.helper.authentication.cas.httpcomponent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls to the SSO server; the caller closes each response.
 */
public final class HttpClientUtil {

    /**
     * Created once when the class loads and shared by every call; nothing in this class closes it.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.createDefault();

    private HttpClientUtil() {
    }

    /**
     * POSTs the parameters as a UTF-8 form.
     */
    public static CloseableHttpResponse post(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> form = new ArrayList<>(params.size());
        params.forEach((name, value) -> form.add(new BasicNameValuePair(name, value)));
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
        // A non-2xx reply does not throw here, because only I/O failures surface as IOException.
        // The caller has to inspect the status itself.
        return CLIENT.execute(post);
    }

    /**
     * The response body as UTF-8 text.
     */
    public static String getResult(CloseableHttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
    }
}
