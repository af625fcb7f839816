package com.galnelor.zeroner_pro.SQLiteTable.zg;

import org.litepal.crud.DataSupport;

/**
 * A piece of device information kept by key (e.g. "key_hardinfo"), content as JSON.
 */
public class ZG_BaseInfo extends DataSupport {

    private String key;
    private String content;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
