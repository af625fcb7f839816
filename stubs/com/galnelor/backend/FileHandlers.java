// Stand-in for the app's backend (loopback only): uploaded files - the avatar (fileservice/upload_icon)
// kept as sent and served back at the URL the upload returns.
package com.galnelor.backend;

import com.galnelor.backend.Store.Account;

import java.util.Map;

import static com.galnelor.backend.BackendServer.NO_USER;
import static com.galnelor.backend.BackendServer.OK;
import static com.galnelor.backend.BackendServer.PARAMETER_ERROR;
import static com.galnelor.backend.BackendServer.ret;
import static com.galnelor.backend.BackendServer.route;

class FileHandlers {

    /** Where stored files are served: GET files/NAME. */
    static final String FILES = "files/";

    static void register() {
        route("POST", "fileservice/upload_icon", FileHandlers::uploadIcon);
        route("GET", FILES + "*", FileHandlers::serve);
    }

    /**
     * ?uid, multipart part "file" (the image) -> {retCode, url}. The bytes are kept as
     * files/icon-UID-N.jpg, the url (absolute, on this server) becomes the account's portrait_url.
     */
    static Object uploadIcon(Exchange ex) throws java.io.IOException {
        Account a = BackendServer.store().byUid(ex.queryLong("uid", -1));
        if (a == null) return ret(NO_USER);
        byte[] bytes = ex.part("file");
        if (bytes == null) bytes = ex.part(null);
        if (bytes == null || bytes.length == 0) return ret(PARAMETER_ERROR);
        String name = "icon-" + a.uid + "-" + (BackendServer.store().fileCount() + 1) + ".jpg";
        BackendServer.store().putFile(name, bytes);
        a.portrait_url = ex.selfUrl() + FILES + name;
        Map<String, Object> r = ret(OK);
        r.put("url", a.portrait_url);
        return r;
    }

    /** GET files/NAME -> the stored bytes (image/png, image/jpeg or octet-stream), 404 when unknown. */
    static Object serve(Exchange ex) throws java.io.IOException {
        byte[] bytes = BackendServer.store().file(ex.path().substring(FILES.length()));
        if (bytes == null) {
            ex.sendJson(404, ret(404));
            return null;
        }
        String type = "application/octet-stream";
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            type = "image/png";
        } else if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            type = "image/jpeg";
        }
        ex.send(200, type, bytes);
        return null;
    }
}
