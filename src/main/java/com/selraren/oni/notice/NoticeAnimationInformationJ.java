/*
 * Holds the parameters of one notice animation run: start and end values, wait and total times, a
 * step count and an accumulated value, all visible within the package.
 */
package com.selraren.oni.notice;

public class NoticeAnimationInformationJ {

    float cumulativeValue;
    float startValue;
    float endValue;
    int waitTime;
    int totalTime;
    int count;

    public NoticeAnimationInformationJ(float eStartValue, float eEndValue, int eWaitTime,
                                       int eTotalTime, int eCount, float eCumulativeValue) {
        startValue = eStartValue;
        endValue = eEndValue;
        waitTime = eWaitTime;
        totalTime = eTotalTime;
        count = eCount;
        cumulativeValue = eCumulativeValue;
    }

}
