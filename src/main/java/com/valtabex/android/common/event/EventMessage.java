package com.valtabex.android.common.event;

/**
 * 事件传递消息
 */

public class EventMessage {

    // 事件状态
    private EventState mState;
    // 事件传递的数据
    private Object mObject;

    // 构造方法
    public EventMessage(EventState state, Object object) {
        // Neither argument is checked, so state and object may be null. Receivers must cast object
        // to whatever type the sender paired with that state.
        mState = state;
        mObject = object;
    }

    public EventState getState() {
        return mState;
    }

    public void setState(EventState state) {
        mState = state;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    // 事件状态列表
    public enum EventState {
        /**
         * Constants are meant to be compared by identity. Inserting one shifts the ordinals of all
         * that follow, so any code relying on ordinal() or on declaration order would change.
         */
        LOGIN_SUCCESS,//登录成功
        WECHAT_PAY_SUCCESS,//微信支付成功
        ALI_PAY_SUCCESS,//支付宝支付成功
        WECHAT_PAY_ERROR,//微信支付失败
        ALI_PAY_ERROR,//支付宝支付失败
        WECHAT_LOGIN_OK,//微信登录成功
        WECHAT_LOGIN_ERR,//微信登录失败
        PUSH_,//推送跳转
        COMMENT_SUBMIT,//评论成功，刷新评论列表
        LOCATION_SUCCESS,//定位成功
        LOGOUT,//退出登录
        QUESTION_REFRESH,//提问详情数据刷新
        QUESTION_VIDEO_REFRESH,//提问视频数据刷新
        RELEASE_ARTICLE_OK,//提交发布课件资料成功
        RELEASE_VIDEO_OK,//提交发布直播视频成功
        RELEASE_SMALL_VIDEO_OK,//提交发布点播视频成功
        UPDATE_INFO,//信息修改成功
        REPLACE_PHONE,//更换手机号
        NOTIFICATION_OPENED,//消息
        CHECK_QUESTION,//地图处于当前页-问答
        QUESTION_NEXT,//打开下一页题目
        QUESTION_AGAIN,//打开上一页题目
        AUDIT_ARTICLE_REFRESH,//提交审核课件资料成功
        AUDIT_VIDEO_REFRESH,//提交审核直播视频成功
        CREATE_CLASS_OK,//新建班级分组，刷新
        CREATE_QUESTION_OK,//新建问答成功
        QUESTION_GRADE_1,//从问答页面跳转然后初始状态
        QUESTION_GRADE_2,//从问答视频页面跳转然后初始状态
        QUESTION_GRADE_3,//从问答课件页面跳转然后初始状态
        QUESTION_BANK_REFRESH,//题库刷新
        NOTICE_REFRESH,//学校公告刷新
        HOME_WORK_REFRESH,//作业刷新
        HOME_WORK_RESULT_OK,//作业结果提交成功刷新
        CLASS_REFRESH,//班级刷新
        EXIT_CLASS,//退出班级
        JOB_OK,//作业成功
        SPEAK_VIDEO_OK,//说题发布成功
        UPDATE_GROUP_OK,//班级修改成功后刷新
        DELETE_GROUP,//班级解散后刷新
        OPEN_DRAWER,//打开侧滑菜单
        CLOSE_DRAWER,//关闭侧滑菜单
        USER_ID,//用户ROleID
        REFRESH_MUSIC,//更换音乐
        MUSIC_SELECT,//音乐选择更换时更改背景
        WRONG_TIME_REFRESH//错题刷新

    }

}
