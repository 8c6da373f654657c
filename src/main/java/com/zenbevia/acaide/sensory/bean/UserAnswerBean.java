/*
 * A type and an anwser string in public fields. The no-argument constructor leaves both null.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;

public class UserAnswerBean implements Serializable {
    public String anwser;
    public String type;

    public UserAnswerBean() {
    }

    public UserAnswerBean(String type, String anwser) {
        this.type = type;
        this.anwser = anwser;
    }
}
