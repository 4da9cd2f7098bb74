/*
 * Holds a response listing created works: a success flag, a message and a list of per-work
 * entries, with field names following the keys of the sample response in the class comment. Values
 * only pass through setters and getters and nothing here checks them. result stays null until set,
 * and getResult returns the stored list itself rather than a copy.
 */
package com.peltator.suiyixue.bean;

import java.util.List;

/*
 * 创作作品
 */
public class MyCreatWorks {

    /**
     * success : true
     * info : 获取创作作品成功
     * result : [{"id": "作品id","title": "标题","num": 28,"CorrectyRate": "成功率",
     *             "PassingEnable": "是否满足准入条件（展示为是时，类型为选择准入条件！）",
     *             "SortNum": "排名(数量值，如：99),IsPass": "是否及格","RateValue": "成功率比率"}]
     */

    private boolean success;
    private String info;
    /**
     * Held by reference, so changes a caller makes to the list passed in show up here.
     */
    private List<ResultEntity> result;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * One work in the result array. Each field is stored as given, with num, IsPass and RateValue
     * kept as int and the rate and rank kept as text.
     */
    public static class ResultEntity  {
        /**
         * id : 作品id
         * title : 标题
         * num : 28
         * CorrectyRate : 成功率
         * PassingEnable : 是否满足准入条件（展示为是时，类型为选择准入条件！）
         * SortNum : 排名(数量值，如：99)
         * IsPass : 是否及格
         * RateValue : 成功率比率
         */

        private String id;
        private String title;
        private int num;
        private String CorrectyRate;
        private String PassingEnable;
        /**
         * Rank kept as a String even though the sample shows a count, so callers must parse it
         * before comparing ranks.
         */
        private String SortNum;
        /**
         * Pass flag stored as an int; it reads 0 until setIsPass is called.
         */
        private int IsPass;
        private int RateValue;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setCorrectyRate(String CorrectyRate) {
            this.CorrectyRate = CorrectyRate;
        }

        public void setPassingEnable(String PassingEnable) {
            this.PassingEnable = PassingEnable;
        }

        public void setSortNum(String SortNum) {
            this.SortNum = SortNum;
        }

        public void setIsPass(int IsPass) {
            this.IsPass = IsPass;
        }

        public void setRateValue(int RateValue) {
            this.RateValue = RateValue;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getNum() {
            return num;
        }

        public String getCorrectyRate() {
            return CorrectyRate;
        }

        public String getPassingEnable() {
            return PassingEnable;
        }

        public String getSortNum() {
            return SortNum;
        }

        public int getIsPass() {
            return IsPass;
        }

        public int getRateValue() {
            return RateValue;
        }

    }
}
