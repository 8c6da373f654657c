/*
 * Write-only holder of content, source and a boxed Long timeSp. It has setters but no getters, so
 * its values are read only through reflection or serialization.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class QrCodeBean implements Serializable {
    private String content;
    private String source;
    private Long timeSp;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimeSp(Long timeSp) {
        this.timeSp = timeSp;
    }
}
