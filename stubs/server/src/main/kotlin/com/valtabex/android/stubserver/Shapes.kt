// Stand-in for the app's server: the field lists of the app's response entities (api/*.kt), made
// once from those files; shape() fills every field a record lacks with its zero value.
// Codes after a field name: none String, # Int/Long, . Double, ? Boolean, * Any, ~ nullable,
// :Name nested entity, [ list, [Name list of entities.
package com.valtabex.android.stubserver

val SHAPES: Map<String, String> = mapOf(
    "Enum" to "value# name",
    "AppVersionEntity" to "code createBy createTime force? id# introduce isDeleted* name path tails* updateBy updateTime",
    "ApplyGroupEntity" to "apply# applyRemark~ createTime groupId# groupImage groupName groupNum handlerId# handlerImage handlerMobile handlerNickname handlerType# id# status# tencentId userId# userImage userMobile userNickname userType# itemType#",
    "ApplyMessageEntity" to "apply# applyRemark~ id# relevanceId# relevanceImage relevanceMobile relevanceNickname status# itemType#",
    "ArticleCommentEntity" to "articleId# commentId# content createBy createTime id# recommend? status# updateBy updateTime userIcon userId# userName",
    "ArticleEntity" to "categoryId# closely[ comment[ArticleCommentEntity commentNum# content createBy createTime id# imageList[ images invitationCode~ isAttention? isFavorites? isLike? link account publishDate publishId# publisher publisherIcon readNum# recommend? status# summary title type# updateBy updateTime userCategoryVo[UserCategoryVo",
    "ArticleTypeAllEntity" to "allArticleCategorie[ArticleTypeEntity createBy* createTime* id* notChoiceArticleCategorie[ArticleTypeEntity notChoiceVideoCategorie[ArticleTypeEntity updateBy* updateTime* userArticleCategorie[ArticleTypeEntity",
    "ArticleTypeEntity" to "id# isDefault* name sort#",
    "AuditCommentEntity" to "commentId# commentType# content createTime images objectId# status# type# userIcon userId# userName voice voiceTime#",
    "ClassAnd" to "classNum createBy createTime gradeDivision id# isDeleted? name schoolId# schoolYear status# updateBy* updateTime*",
    "ClassJob" to "createBy createTime deadline id# isDeleted? name questionNum# score# subjectId# subjectName updateBy updateTime",
    "ClassJobDto" to "accuracy averageTime# correctNum# deadline deadlineTime# isCheck? isDeadline? isMy? jobId# jobName noCorrectNum# noSubmit# pusherId# pusherImage pusherName score# status# studentNum# subjectName submit# topicNum#",
    "ClassMessageEntity" to "apply# applyRemark~ classId~ classImage~ className~ deadlineTime# handlerId~ handlerImage~ handlerMobile~ handlerNickname~ handlerType~ id# jobName~ jobSubject~ status~ jobId~ userId~ userImage~ userMobile~ userNickname~ userType~ itemType#",
    "ClassNameEntity" to "classNames[",
    "ClassNoticeEntity" to "content createBy createTime id# createId# images createNickname createImage isDeleted? status# updateBy updateTime tails:ClassNameEntity",
    "ClassOutline" to "accuracy averageTime# correctNum# deadline deadlineTime# fractionalLine* isCheck* isDeadline* isMy* jobId# jobName noCorrectNum# noSubmit# pusherId# pusherImage pusherName score* status* studentNum* subjectName name submit# tails:Tails topicNum#",
    "ClassPerson" to "classId# createBy createTime headImage id# isDeleted? nickname status# type# updateBy updateTime userId#",
    "ClassPersonSectionEntity" to "id# isFriend? type# userId# letter list[ClassPersonSectionEntity headImage mobile nickname account",
    "ClassQuestionDetailsEntity" to "answer answerList[Student content contentDtos[QuestionOptionEntity createId# createImage createName createStatus? createTime gradeName halfList[Student id# images isFavorites? isMy? notScoreList[Student score. shareType# status# subjectName tails* textExplain title type:Enum unansweredList[Student warehouseType# wrongList[Student",
    "ClassQuestionEntity" to "answer userAnswer title index# isHeader?",
    "ClassRankEntity" to "comment createBy createTime elapsedTime# finishTime headImage id# isRight? jobId# rank# score# status# updateBy updateTime useTime# userId# userName",
    "ClassRankEntity2" to "comment* createBy createTime elapsedTime# finishTime headImage id# isRight* jobId# rank# score# status# updateBy updateTime useTime# userId# userName",
    "ClassStudentChildEntity" to "comment createBy createTime elapsedTime# finishTime headImage id# isRight? jobId# rank# score# status# updateBy updateTime useTime# userId# userName",
    "ClassStudentEntity" to "allList[ClassStudentChildEntity allRightList[ClassStudentChildEntity notRightList[ClassStudentChildEntity notSubmitList[ClassStudentChildEntity submitList[ClassStudentChildEntity",
    "Comment" to "commentId# content createBy createTime id# recommend? status# updateBy updateTime userIcon userId# userName videoId# thumpUpNum# isThumpUp? childVoList[Comment",
    "CommentEntity" to "content createBy createTime id# images questionId# status# type# updateBy updateTime userIcon userId# userName voice voiceTime#",
    "FavoritesCountEntity" to "count# type",
    "FollowEntity" to "fansCount# headImage id# invitationCode isAttention? isStick? isFollow? name",
    "FriendEntity" to "accurate* answerNum# birthDay* changeMobile* city* correctNum* createBy* createTime headImage id# tencentId# incorrectNum* integral* invitationCode* isDeleted? isLocked? likeNum* loginName loginTime* logoutTime* mobile name head groupNum account openId parentMobile* password* province* remark* salt* sex:Enum showLocation# unionId* updateBy* updateTime* userSig* userType#",
    "Grade2Entity" to "createBy createTime icon id# name sort# updateBy updateTime",
    "GradeEntity" to "createBy createTime id# name sort# updateBy updateTime",
    "GroupDetailsEntity" to "addWay# groupMembers[RelevanceEntity groupNum groupType# head introduce myType# name nickName notice~ updateHead updateTime updateUsername",
    "HomeBanner" to "clickCount# content createBy createTime endTime icon id# image linkType# position# publisher sort# status# title updateBy updateTime",
    "ImageWrongQuestionEntity" to "createBy createTime gradeId# gradeName id# img isDeleted? moduleId# questionId# status# subjectId# subjectName type:Enum updateBy updateTime userId#",
    "InteractMessage" to "content id# image time# userId# userImage userMobile userNickname videoId#",
    "JobDetailsEntity" to "accuracy averageTime# correctNum# deadline deadlineTime# fractionalLine# isCheck? isDeadline? isMy? jobId# jobName noCorrectNum# noSubmit# pusherId# pusherImage pusherName score status# studentNum# subjectName submit# topicNum#",
    "KeywordEntity" to "keyword keywordType",
    "LoginEntity" to "status# token user:UserIndexEntity openId",
    "MessageEntity" to "category# content createBy createTime id# objectId# readed? title type# updateBy updateTime userId#",
    "ModuleRecord" to "createBy createTime id# integral# isDeleted? moduleId# parentModuleId# score# time# updateBy updateTime userIcon userId# userName",
    "MusicEntity" to "clickNum# content createBy createTime duration# id# image isDeleted? isHot# name singer singerId# updateBy updateTime",
    "MyCommentEntity" to "article:ArticleEntity commentType# content createBy createTime id# images objectId# question:QuestionEntity status# type# updateBy updateTime userIcon userId# userName video:VideoEntity voice voiceTime#",
    "NameEntity" to "id# name className children[NameEntity list[NameEntity",
    "NoticeCountEntity" to "classNum# friendNum# groupNum# interactiveNum# zongNum#",
    "OptionEntity" to "isFavorite? optionList[QuestionOptionEntity userAnswer:UserAnswer",
    "QuestionBankEntity" to "accuracy# bankType# content createTime id# isCheck? serialNumber# title type:Enum",
    "QuestionCountEntity" to "allNum# choiceNum# offlineNum# subjectiveNum#",
    "QuestionEntity" to "accurate answer userAnswer collect? content createBy createTime subjectName images hitType# isUse? status# houseType# id# moduleId# optionList[QuestionOptionEntity score# textExplain title type:Enum updateBy updateTime createImage createName tails:OptionEntity isHeader?",
    "QuestionEntity2" to "answer answerList* contentDtos[QuestionOptionEntity createId# createImage createName createStatus* createTime gradeName halfList* id# images isFavorites? isMy? notScoreList* score# shareType# status# subjectName textExplain title type:Enum unansweredList* warehouseType# wrongList*",
    "QuestionModule" to "answerCount# childs* completeCount# createBy* createTime* description* difficulty# icon id# name parentId# sequence# questionCount# updateBy* updateTime* moduleVideoVos~ isHeader?",
    "QuestionOptionEntity" to "content isCorrect? ischecked? optionNo# index type",
    "QuestionResult" to "isAnswer? isCheck? isRight? questionId# score# serialNumber# time# index# type:Enum title isHeader?",
    "RankDetailEntity" to "userIcon userName userRank# userScore",
    "RankEntity" to "details[RankDetailEntity first:RankDetailEntity myRank:RankDetailEntity second:RankDetailEntity third:RankDetailEntity",
    "ReasonEntity" to "createBy createTime id# isDeleted? reasons updateBy updateTime",
    "RelevanceEntity" to "account exists? id# isFriend? relevanceId# relevanceImage relevanceNickName headImage image name nickname letter type# list[RelevanceEntity",
    "SchoolEntity" to "city county createBy createTime id# isDeleted? name province type# updateBy updateTime",
    "SpeakVideoEntity" to "address* categoryId# cityCode* commentNum# content createBy createTime duration# id# image invitationCode* isDeleted? latitude* longitude* publishDate publishId# publisher publisherIcon readNum# recommend? remark scope# status# tails:TailsXX taskId* thumpUpNum# title topic* type# updateBy* updateTime* uploadType# userId*",
    "Student" to "account accurate# answerNum# birthDay* changeMobile? city* correctNum* createBy* createTime headImage id# incorrectNum* integral# invitationCode* isDeleted? isLocked? likeNum# loginName loginTime logoutTime* mobile name openId* parentMobile* password province* remark* salt sex:Enum showLocation# tails:TailsX unionId* updateBy* updateTime userSig userType#",
    "StudentAnswerEntity" to "comment headImage list[QuestionResult name score# teacherHeadImage time# userJobId#",
    "StudentClassEntity" to "city classId# classJob[ClassJob classJobDto[ClassJobDto className classNum classStatus# county createId# createImage createName myNickname gradeName isJoin? lastNotice:ClassNoticeEntity memberNum# informIsRead# province schoolId# schoolName schoolYear studentList[ClassPerson studentNum# studentVideo[VideoEntity teacherList[ClassPerson teacherNum# tencentId",
    "SubjectEntity" to "createBy createTime id# name updateBy updateTime",
    "Tails" to "classAnd:ClassAnd studentCount#",
    "TailsX" to "userAnswer~ score~ punchNum* spreadId* totalPunch*",
    "TailsXX" to "musicId#",
    "UserAnswer" to "answerType# classId# correct? createBy createTime* id# isCheck? isDeleted? jobId# objectId* questionId# score# source* status# tails:Tails updateBy* updateTime useTime# userAnswer userId# userName",
    "UserCategoryVo" to "categoryId# categoryName category_type createBy createTime id# isDeleted? tails* updateBy updateTime userId#",
    "UserEntity" to "createBy createTime headImage id# havePassword? loginName invitationCode mobile name~ openId agentCustomerService sex:Enum likeNum# passwordSet? unionId updateBy isLocked? account accurate# answerNum# birthDay changeMobile? city correctNum# incorrectNum# integral# isDeleted? loginTime logoutTime parentMobile password province remark salt showLocation# updateTime userSig userType#",
    "UserHomeEntity" to "account articleList[ArticleEntity city createBy createTime fansCount# followCount# headImage id# integral# invitationCode isConcern# isFriend# isOnline likeNum# name parentMobile publishArticle# publishVideo# sex:Enum showLocation# updateBy updateTime userType# videoList[VideoEntity",
    "UserIndexEntity" to "birthDay parentMobile city showLocation# fansCount# followCount# headImage havePassword? id# integral# invitationCode likeNum# mobile name account loginName online passwordSet? province userSig publishCount# userType# sex:Enum",
    "UserReportEntity" to "content createBy createTime id# images informerAvatar informerId# informerName isDeleted? personAvatar personId# personName personStatus? reasons reasonsId# status# updateBy updateTime",
    "VideoBannerEntity" to "id# moduleId# sort# thumb title video",
    "VideoEntity" to "categoryId# comment[ArticleCommentEntity commentNum# content account createBy createTime subjectName id# duration# image invitationCode isAttention? isFavorites? isLike? publishDate publishId# publisher publisherIcon readNum# recommend? status# score. thumpUpNum# myScore~ shareNum# scorePercent[ title remark updateBy updateTime",
    "VideoGradeEntity" to "createBy createTime id# imageScore# isDeleted? knowledgeScore# languageScore# refusalCause remark status# tails:VideoGradeTails totalScore# type# updateBy updateTime userId# videoId#",
    "VideoGradeTails" to "video:SpeakVideoEntity user:Student",
    "YearEntity" to "year name",
)

private val parsed = HashMap<String, List<Pair<String, String>>>()

private fun fields(name: String) = parsed.getOrPut(name) {
    val spec = SHAPES[name] ?: error("no shape $name")
    spec.split(' ').map { f ->
        val i = f.indexOfFirst { it in "#.?*~:[" }
        if (i < 0) f to "" else f.substring(0, i) to f.substring(i)
    }
}

/** A new map holding every field of entity [name]: the value from [src] coerced to the field's type, else its zero. */
fun shape(name: String, src: Map<String, Any?> = emptyMap()): MutableMap<String, Any?> {
    val out = LinkedHashMap<String, Any?>()
    for ((f, c) in fields(name)) out[f] = fit(c, src[f])
    return out
}

@Suppress("UNCHECKED_CAST")
private fun fit(c: String, v: Any?): Any? = when {
    c == "~" -> v
    c == "*" -> v ?: ""
    c == "" -> if (v == null) "" else str(v)
    c == "#" -> num(v) ?: 0
    c == "." -> dbl(v) ?: 0.0
    c == "?" -> bool(v)
    c.startsWith(":") -> shape(c.substring(1), v as? Map<String, Any?> ?: emptyMap())
    else -> {
        val l = v as? List<*> ?: (v as? String)?.let { s -> s.split(',').filter { it.isNotBlank() } } ?: emptyList<Any?>()
        val el = c.substring(1)
        if (el.isEmpty()) l else l.map { shape(el, it as? Map<String, Any?> ?: emptyMap()) }
    }
}
