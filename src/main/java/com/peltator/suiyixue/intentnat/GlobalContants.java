/*
 * Holds every server endpoint address the app uses, plus one local storage folder, as string
 * constants. SERVER is read once, when the class loads, from the JVM system property
 * "suiyixue.server", with a built-in default used only when the property is absent. Each endpoint
 * is SERVER_URL (SERVER plus "api/app/") followed by a controller segment such as "user/", "my/",
 * "Course/", "Quality/" or "book/" and then an action name. All values are static finals computed
 * at class load, so changing the property later does not change them. Callers get each string
 * exactly as concatenated here.
 */
package com.peltator.suiyixue.intentnat;

import android.os.Environment;

import java.io.File;

public class GlobalContants {
    /**
     * SERVER_URL appends "api/app/" to this value with no separator, so a trailing slash here is
     * what separates the host part from the path.
     */
    public static final String SERVER = System.getProperty("suiyixue.server", "http://api.studyapp.example/"); //服务器域名

    /**
     * Static fields initialize in textual order, so this line has to stay below SERVER and above
     * every endpoint built from it.
     */
    public static final String SERVER_URL = SERVER+"api/app/"; //服务器路径

    /**
     * Resolved once at class load from the external storage root, giving "<root>/WthApp/" with a
     * trailing separator so that a file name can be appended directly.
     */
    public static final String LOCALFILE = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "WthApp" + File.separator;//本地文件夹根路径

    /**
     * This and the next three user endpoints end with a slash; the endpoints after them do not.
     */
    public static final String LOGIN_URL = SERVER_URL + "user/PostLogin/";//登录服务器路径

    public static final String REGISTER_URL = SERVER_URL + "user/PostRegistUser/";//注册服务器路径

    /**
     * FindPwdNextActivity posts a JSON body with "account" and "newPassword" to this address.
     */
    public static final String RESETPWD_URL = SERVER_URL + "user/PostModifyPassword/";//更改密码服务器路径

    /**
     * FindActivity posts the phone number and the locally generated code here as "phone" and
     * "Info".
     */
    public static final String SMSAPPLE_URL = SERVER_URL + "user/PostSendSMS/";//获取验证码服务器路径

    public static final String GetMyRecords = SERVER_URL + "my/GetMyRecords";//获取我的学历成长记录

    public static final String GetMyWrongData = SERVER_URL + "my/GetMyWrongData";//获取我的错题

    public static final String GetMyCreatedClass = SERVER_URL + "Course/GetMyCreatedClass";//获取我创建的班级

    public static final String GetMyDrill = SERVER_URL + "my/GetMyDrill";//获取我的训练

    public static final String GetMyTestInfo = SERVER_URL + "my/GetMyTestInfo";

    public static final String GetMyClasses = SERVER_URL + "Course/GetMyClasses";
    public static final String GetHomeWorkList = SERVER_URL + "Course/GetHomeWorkList";
    public static final String GetClassByID = SERVER_URL + "Course/GetClassByID";

    public static final String GetMainDetailClass = SERVER_URL + "Quality/GetMainDetailClass";
    public static final String GetHomeworkCompletion = SERVER_URL + "Course/GetHomeworkCompletion";
    public static final String GetScoresRanking = SERVER_URL + "Course/GetScoresRanking";
    public static final String GetStudentSubmitRecord = SERVER_URL + "Course/GetStudentSubmitRecord";

    public static final String PostAskForJionClass = SERVER_URL + "Course/PostAskForJionClass";
    public static final String PostWorkPassing = SERVER_URL + "Course/PostWorkPassing";

    public static final String PostScanBookQRHistory = SERVER_URL + "my/PostScanBookQRHistory";//扫码添加购买记录

    public static final String GetExamList = SERVER_URL + "Course/GetExamList";//获取考试列表

    public static final String GetCourseModelsByTypeID = SERVER_URL + "Course/GetCourseModelsByTypeID";//获取该教材的类型列表

    public static final String GetCourseResourceByTypeID = SERVER_URL + "Course/GetCourseResourceByTypeID";//教材的资源详情

    /**
     * The constant name differs from the server action it points to, GetCarouselPics.
     */
    public static final String Getadvpic = SERVER_URL + "Quality/GetCarouselPics";

    public static final String GetMiniClass_URL = SERVER_URL + "Quality/GetMiniClass"; //微课列表路径

    public static final String GetTypeRes = SERVER_URL + "my/GetTypeRes"; //获取我的学历资源

    public static final String GETTESTINFO = SERVER_URL + "my/GetTestInfo";

    public static final String VersionUpDataInfo = SERVER_URL + "my/GetVersionUpDataInfo";
    public static final String PostTestInfo = SERVER_URL + "my/PostTestInfo";
    public static final String POSTFAVORITEID = SERVER_URL + "my/postFavoriteID";

    public static final String GETREQUESTMYPOINT = SERVER_URL + "my/GetRequestMyPoint";

    public static final String postPersonalInfo = SERVER_URL + "my/PostPersonelInfo";

    public static final String postSendComments = SERVER_URL + "book/PostSendComments";



    public static final String GETMYFAVOIRTY = SERVER_URL + "my/getMyFavority";

    public static final String GETMYBOOKS = SERVER_URL + "my/getMyBooks";

    public static final String GetDiscussionList = SERVER_URL + "book/GetDiscussionList";

    public static final String GetEBookDetailById = SERVER_URL + "book/GetEBookDetailById";

    public static final String GetEBookResourceTypeInfoByID = SERVER_URL + "book/GetEBookResourceTypeInfoByID";

    public static final String GetIsColloct= SERVER_URL + "book/GetIsColloct";

    public static final String POSTQUESTIONINFO = SERVER_URL + "book/postQuestionInfo";

    public static final String GetEBookDiscussionItemByID = SERVER_URL + "book/GetEBookDiscussionItemByID";

    public static final String POSTREPLAYINFO = SERVER_URL + "book/postReplayInfo";

    public static final String POSTSUGGESTSTRU = SERVER_URL + "my/PostSuggeststure";

    public static final String POSTFILE_UTL = SERVER_URL + "my/PostFile";

    public static final String POSTZIPFILE = SERVER_URL + "my/PostFileZip";

    public static final String GetTryReading = SERVER_URL + "book/GetTryReading";

    public static final String PostPlayHistory = SERVER_URL + "my/PostPlayHistory";

    public static final String GETUNIVERSITYBYKEYWORDS = SERVER_URL + "my/GetUniversityByKeywords";

    public static final String GetEBookAnnouncement = SERVER_URL + "book/GetEBookAnnouncement";

    public static final String GetEBookBySortType = SERVER_URL + "book/GetEBookBySortType";
    public static final String GetEBookType = SERVER_URL + "book/GetEBookType";
    public static final String GetEBookTypeRes = SERVER_URL + "book/GetEBookTypeRes";
    public static final String GetEBookAssetsByTypeID = SERVER_URL + "book/GetEBookAssetsByTypeID";
    public static final String PostApplyBook = SERVER_URL + "book/PostApplyBook";
    public static final String MyWrongDetail = SERVER_URL + "my/GetMyWrongDetail";

    public static final String addPublicClass = SERVER_URL + "Course/PostAddPublicClass";

    public static final String postApplyBookResources = SERVER_URL + "book/PostApplyBookResources";

    public static final String GetSearch = SERVER_URL + "my/GetSearch";

    public static final String PostAuthentication = SERVER_URL + "my/postAuthentication";

}
