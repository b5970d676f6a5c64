package com.valtabex.android.shengtangfeng.ui.tiktok.entity;

import java.util.List;

/**
 * 一级评论
 */
public class FirstLevelBean {
    private String id;
    private String userId;
    private String userName;
    private String headImg;
    private String content;
    private String createTime;
    private int likeCount;
    private int isLike;
    private int position;
    private int childPosition;
    private List<SecondLevelBean> secondLevelBeans;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getIsLike() { return isLike; }
    public void setIsLike(int isLike) { this.isLike = isLike; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getChildPosition() { return childPosition; }
    public void setChildPosition(int childPosition) { this.childPosition = childPosition; }
    public List<SecondLevelBean> getSecondLevelBeans() { return secondLevelBeans; }
    public void setSecondLevelBeans(List<SecondLevelBean> secondLevelBeans) { this.secondLevelBeans = secondLevelBeans; }
}
