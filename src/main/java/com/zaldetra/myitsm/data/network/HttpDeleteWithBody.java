/*
 * Lets a DELETE request carry a request body: it extends the Apache entity-enclosing request base,
 * which supplies entity support, and getMethod reports DELETE, while the constructors only set the
 * target URI.
 */
package com.zaldetra.myitsm.data.network;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "DELETE";

    public HttpDeleteWithBody(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public HttpDeleteWithBody(final URI uri) {
        super();
        setURI(uri);
    }

    public HttpDeleteWithBody() {
        super();
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
