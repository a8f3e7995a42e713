// Stand-in (replacement) for xUtils' RequestParams (com.lidroid.xutils), which is not served.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Body parameters of a request; files are sent as multipart/form-data parts. */
public class RequestParams {
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
