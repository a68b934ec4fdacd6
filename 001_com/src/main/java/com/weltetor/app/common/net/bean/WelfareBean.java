/*
 * Holds a welfare task group with its own done flag and its ordered list of steps. Each TaskBean
 * step has a number, a reward count and a separate done flag. The group's toString prints the
 * list, which calls each step's toString, so a log line shows every step.
 */
package com.weltetor.app.common.net.bean;

import java.util.ArrayList;
import java.util.List;

/** A welfare task group (flag e.g. WATCH_SHORT_COIN) with its steps. */
public class WelfareBean {
    public String flag;
    public boolean isDone;
    public List<TaskBean> taskList = new ArrayList<>();

    @Override
    public String toString() {
        return "WelfareBean{flag=" + flag + ", isDone=" + isDone + ", taskList=" + taskList + "}";
    }

    public static class TaskBean {
        public int number;
        public int rewardNum;
        public boolean isDone;

        @Override
        public String toString() {
            return "TaskBean{number=" + number + ", rewardNum=" + rewardNum + ", isDone=" + isDone + "}";
        }
    }
}
