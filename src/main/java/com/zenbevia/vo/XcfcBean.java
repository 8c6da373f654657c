/*
 * Plain serializable holder for a result id, an unreach count and a training flag. Each is a
 * package-private int that starts at 0 and can be read or written directly from this package as
 * well as through the accessors.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class XcfcBean implements Serializable {

    int resultsId;

    int unreachCount;

    int isTrainning ;


    public int getResultsId() {
        return resultsId;
    }

    public void setResultsId(int resultsId) {
        this.resultsId = resultsId;
    }

    public int getUnreachCount() {
        return unreachCount;
    }

    public void setUnreachCount(int unreachCount) {
        this.unreachCount = unreachCount;
    }

    public int getIsTrainning() {
        return isTrainning;
    }

    public void setIsTrainning(int isTrainning) {
        this.isTrainning = isTrainning;
    }


}
