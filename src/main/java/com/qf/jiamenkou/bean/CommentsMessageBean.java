/*
 * Holds comment and reply notifications, one per DataBean. The outer class and ListBean declare no
 * fields of their own and only serve as nesting. Each entry holds its values, the time and type
 * among them, as Strings with getters only.
 */
package com.qf.jiamenkou.bean;

/**
 * 评论回复消息
 */
public class CommentsMessageBean {

    public static class ListBean {

        public static class DataBean {
            private String posttime; //秒
            /**
             * type compares as text, so check it against the strings "1" to "4", not against ints.
             */
            private String type; //1 新闻 2 活动 3 手递手 4 手递手-我推荐
            private String content;
            private String c_namestr;
            private String title;
            private String username;
            private String reply;
            /**
             * The text fields (content, title, username, reply) and picurl each have their own
             * getter and may be null if not filled.
             */
            private String picurl;

            public String getPosttime() {
                return posttime;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getC_namestr() {
                return c_namestr;
            }

            public String getTitle() {
                return title;
            }

            public String getUsername() {
                return username;
            }

            public String getReply() {
                return reply;
            }

            public String getPicurl() {
                return picurl;
            }
        }
    }
}
