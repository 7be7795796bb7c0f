/*
 * Holds one auto-reply rule as read from a database row: the text to match, the reply to send, a
 * delay in seconds, comma-separated contact names and several int flags. The notification listener
 * builds these from cursor columns 0 to 10 and reads them through the getters. It is Serializable,
 * so it can be passed as a single object.
 */
package com.zalnelin.autoreplyforwa;

import java.io.Serializable;

public class COM_ZALNELIN_Respond implements Serializable {
    String recMsg;
    String sendMsg;
    String lat;
    String lng;
    /**
     * Stored with the rule, but the listener's matching does not read it; it always compares the
     * full text case-insensitively.
     */
    int matchType;
    /**
     * Seconds to wait before replying; the listener multiplies by 1000 for Handler.postDelayed.
     */
    int delay;
    /**
     * Comma-separated names, split without trimming and compared case-insensitively to the
     * notification's sender.
     */
    String contactname;
    int onoff;
    int id;
    int fspeccon;
    int fignorcon;

    /**
     * Parameter order matches cursor columns 0 to 10 as read by the listener, so a change here
     * must also change every construction site.
     */
    public COM_ZALNELIN_Respond(int id, String recMsg, String sendMsg, int matchType, String lat, String lng, int delay, int onoff, int fspeccon, int fignorcon, String contactname) {
        this.id=id;
        this.recMsg = recMsg;
        this.sendMsg = sendMsg;
        this.matchType=matchType;
        this.lat = lat;
        this.lng = lng;
        this.delay = delay;
        this.onoff = onoff;
        this.fspeccon = fspeccon;
        this.fignorcon = fignorcon;
        this.contactname = contactname;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecMsg() {
        return recMsg;
    }

    public void setRecMsg(String recMsg) {
        this.recMsg = recMsg;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getFspeccon() {
        return fspeccon;
    }

    public void setFspeccon(int fspeccon) {
        this.fspeccon = fspeccon;
    }

    public int getFignorcon() {
        return fignorcon;
    }

    public void setFignorcon(int fignorcon) {
        this.fignorcon = fignorcon;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }
}
