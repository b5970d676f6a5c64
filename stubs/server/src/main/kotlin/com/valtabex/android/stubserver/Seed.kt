// Stand-in for the app's server: the seed, only what no screen creates (table name -> rows; passwords in plain text, hashed on load;
// a row's "file", a project file, is served at files/<its name>).
package com.valtabex.android.stubserver

val SEED = """
{
  "users": [
    {"id": 1, "admin": true, "loginName": "admin", "account": "admin", "mobile": "13800000000", "password": "admin123", "name": "审核员", "userType": 3, "sex": 1, "headImage": ""}
  ],
  "grades": [
    {"id": 1, "name": "一年级", "sort": 1}, {"id": 2, "name": "二年级", "sort": 2}, {"id": 3, "name": "三年级", "sort": 3},
    {"id": 7, "name": "七年级", "sort": 7}, {"id": 8, "name": "八年级", "sort": 8}, {"id": 9, "name": "九年级", "sort": 9}
  ],
  "subjects": [
    {"id": 10, "name": "语文", "sort": 1}, {"id": 2, "name": "数学", "sort": 2}, {"id": 12, "name": "英语", "sort": 3},
    {"id": 8, "name": "历史", "sort": 4}, {"id": 9, "name": "地理", "sort": 5}, {"id": 6, "name": "生物", "sort": 6},
    {"id": 13, "name": "物理", "sort": 7}, {"id": 5, "name": "化学", "sort": 8}, {"id": 15, "name": "道德与法治", "sort": 9}
  ],
  "gradeSubjects": [
    {"gradeId": 1, "subjectId": 10, "icon": ""}, {"gradeId": 1, "subjectId": 2, "icon": ""}, {"gradeId": 1, "subjectId": 12, "icon": ""},
    {"gradeId": 2, "subjectId": 10, "icon": ""}, {"gradeId": 2, "subjectId": 2, "icon": ""}, {"gradeId": 2, "subjectId": 12, "icon": ""},
    {"gradeId": 3, "subjectId": 10, "icon": ""}, {"gradeId": 3, "subjectId": 2, "icon": ""}, {"gradeId": 3, "subjectId": 12, "icon": ""},
    {"gradeId": 7, "subjectId": 8, "icon": ""}, {"gradeId": 7, "subjectId": 9, "icon": ""}, {"gradeId": 7, "subjectId": 6, "icon": ""},
    {"gradeId": 7, "subjectId": 15, "icon": ""}, {"gradeId": 8, "subjectId": 13, "icon": ""}, {"gradeId": 9, "subjectId": 5, "icon": ""}
  ],
  "regions": [
    {"id": 1, "name": "广东省", "parentId": 0}, {"id": 2, "name": "深圳市", "parentId": 1, "cityCode": "0755"}, {"id": 3, "name": "南山区", "parentId": 2},
    {"id": 4, "name": "福田区", "parentId": 2}, {"id": 5, "name": "广州市", "parentId": 1, "cityCode": "020"}, {"id": 6, "name": "天河区", "parentId": 5},
    {"id": 7, "name": "北京市", "parentId": 0}, {"id": 8, "name": "北京市", "parentId": 7, "cityCode": "010"}, {"id": 9, "name": "海淀区", "parentId": 8}
  ],
  "articleCategories": [
    {"id": 1, "name": "推荐", "sort": 0, "isDefault": 1, "all": true}, {"id": 2, "name": "教育", "sort": 1, "isDefault": 1},
    {"id": 3, "name": "科普", "sort": 2, "isDefault": 1}, {"id": 4, "name": "生活", "sort": 3, "isDefault": 0}
  ],
  "videoCategories": [
    {"id": 1, "name": "推荐", "sort": 0, "isDefault": 1, "all": true}, {"id": 2, "name": "学习", "sort": 1, "isDefault": 1},
    {"id": 3, "name": "趣味", "sort": 2, "isDefault": 1}, {"id": 4, "name": "生活", "sort": 3, "isDefault": 0}
  ],
  "jobNames": [{"name": "课后作业"}, {"name": "课前预习"}, {"name": "单元测试"}],
  "reportReasons": [
    {"id": 1, "reasons": "色情低俗"}, {"id": 2, "reasons": "广告骚扰"}, {"id": 3, "reasons": "人身攻击"}, {"id": 4, "reasons": "其他"}
  ],
  "texts": [
    {"key": "agreement1", "text": "<h3>用户服务协议</h3><p>欢迎使用本应用。使用本应用即表示您同意遵守本协议及相关法律法规，文明发布内容。</p>"},
    {"key": "agreement2", "text": "<h3>隐私政策</h3><p>我们仅为提供服务收集必要的信息（手机号、头像、昵称），不会向第三方出售您的个人信息。</p>"},
    {"key": "guide", "text": "files/gold1.mp4", "file": "src/main/assets/video/gold1.mp4"}
  ],
  "appVersion": [
    {"code": "1", "name": "1.0.0", "introduce": "首个版本", "path": "", "force": false}
  ],
  "modules": [
    {"id": 1, "parentId": 0, "gradeId": 1, "subjectId": 2, "name": "口算练习", "icon": "", "sequence": 1, "difficulty": 1},
    {"id": 2, "parentId": 1, "gradeId": 1, "subjectId": 2, "name": "10以内加法", "icon": "", "sequence": 1, "difficulty": 1},
    {"id": 3, "parentId": 1, "gradeId": 1, "subjectId": 2, "name": "10以内减法", "icon": "", "sequence": 2, "difficulty": 2}
  ],
  "questions": [
    {"id": 1, "moduleId": 2, "type": 0, "title": "3 + 4 = ?", "content": "3 + 4 = ?", "answer": "B", "score": 10, "textExplain": "3 加 4 等于 7。",
     "options": [{"content": "6", "isCorrect": false}, {"content": "7", "isCorrect": true}, {"content": "8", "isCorrect": false}]},
    {"id": 2, "moduleId": 2, "type": 0, "title": "5 + 5 = ?", "content": "5 + 5 = ?", "answer": "C", "score": 10, "textExplain": "5 加 5 等于 10。",
     "options": [{"content": "9", "isCorrect": false}, {"content": "11", "isCorrect": false}, {"content": "10", "isCorrect": true}]},
    {"id": 3, "moduleId": 2, "type": 0, "title": "2 + 6 = ?", "content": "2 + 6 = ?", "answer": "A", "score": 10, "textExplain": "2 加 6 等于 8。",
     "options": [{"content": "8", "isCorrect": true}, {"content": "7", "isCorrect": false}, {"content": "9", "isCorrect": false}]},
    {"id": 4, "moduleId": 3, "type": 0, "title": "9 - 4 = ?", "content": "9 - 4 = ?", "answer": "A", "score": 10, "textExplain": "9 减 4 等于 5。",
     "options": [{"content": "5", "isCorrect": true}, {"content": "4", "isCorrect": false}, {"content": "6", "isCorrect": false}]},
    {"id": 5, "moduleId": 3, "type": 0, "title": "7 - 7 = ?", "content": "7 - 7 = ?", "answer": "B", "score": 10, "textExplain": "一个数减去它自己等于 0。",
     "options": [{"content": "1", "isCorrect": false}, {"content": "0", "isCorrect": true}, {"content": "7", "isCorrect": false}]}
  ]
}
"""
