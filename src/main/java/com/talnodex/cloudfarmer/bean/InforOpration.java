/*
 * Plain bean holding an id and five further Long values, each with a getter and setter and no
 * other logic.
 */
package com.talnodex.cloudfarmer.bean;

public class InforOpration {
    /**
     * All six fields are boxed Longs, so each reads as null until set rather than 0.
     */
    private Long id;
    private Long enter;
    private Long wxFriend;
    private Long wxFriendCircle;
    private Long dingTalk;
    private Long type;

    public InforOpration() {
    }

    /**
     * Sets only id, leaving the other five fields null.
     */
    public InforOpration(Long id) {
        this.id = id;
    }

    /**
     * Every argument is a Long, so the compiler cannot catch two of them being swapped; callers
     * must keep the declared order.
     */
    public InforOpration(Long id, Long enter, Long wxFriend, Long wxFriendCircle, Long dingTalk, Long type) {
        this.id = id;
        this.enter = enter;
        this.wxFriend = wxFriend;
        this.wxFriendCircle = wxFriendCircle;
        this.dingTalk = dingTalk;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEnter() {
        return enter;
    }

    public void setEnter(Long enter) {
        this.enter = enter;
    }

    public Long getWxFriend() {
        return wxFriend;
    }

    public void setWxFriend(Long wxFriend) {
        this.wxFriend = wxFriend;
    }

    public Long getWxFriendCircle() {
        return wxFriendCircle;
    }

    public void setWxFriendCircle(Long wxFriendCircle) {
        this.wxFriendCircle = wxFriendCircle;
    }

    public Long getDingTalk() {
        return dingTalk;
    }

    public void setDingTalk(Long dingTalk) {
        this.dingTalk = dingTalk;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
