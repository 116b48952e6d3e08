package com.jd.lib.ttt.page.task

/**
 * The steps of today's visit task: rewriting the task-list url, and recording a visit made from
 * home (active), or landed on in or out of home (passive).
 */
interface IVisitExecute {
    fun resetTaskListUrl(taskListUrl: String?): String?

    fun visitInHomeActive()

    fun visitInHomePassive()

    fun visitOutHomePassive()
}
