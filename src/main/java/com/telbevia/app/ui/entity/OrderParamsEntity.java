/*
 * Order request wrapper around one BodyData that holds body text, trade number, subject, a float
 * total and an action, all mutable through setters.
 */
package com.telbevia.app.ui.entity;

public class OrderParamsEntity {

    private BodyData body;

    public BodyData getBody() {
        return body;
    }

    public void setBody(BodyData body) {
        this.body = body;
    }

    public static class BodyData {

        /**
         * Under Gson's default naming, the keys are the field names as written: Body, OutTradeNo,
         * Subject and TotalAmount are capitalised, while action is lower case.
         */
        private String Body;
        private String OutTradeNo;
        private String Subject;
        /**
         * A float holds about seven significant digits. For example, 123456.78 is stored as
         * 123456.78125 and prints back as 123456.78.
         */
        private float TotalAmount;
        private String action;

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getOutTradeNo() {
            return OutTradeNo;
        }

        public void setOutTradeNo(String OutTradeNo) {
            this.OutTradeNo = OutTradeNo;
        }

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String Subject) {
            this.Subject = Subject;
        }

        public float getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(float TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        @Override
        public String toString() {
            // TotalAmount is quoted like the strings, so 12.5 appears as TotalAmount='12.5'.
            return "BodyData{" +
                    "Body='" + Body + '\'' +
                    ", OutTradeNo='" + OutTradeNo + '\'' +
                    ", Subject='" + Subject + '\'' +
                    ", TotalAmount='" + TotalAmount + '\'' +
                    ", action='" + action + '\'' +
                    '}';
        }
    }
}
