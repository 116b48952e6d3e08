package com.jd.lib.ttt.elbetix.head.ext

import com.jd.lib.ttt.elbetix.head.interfaces.IRefresh
import com.jd.lib.ttt.elbetix.head.model.ExtReminderBubbleEntity
import java.util.concurrent.CopyOnWriteArrayList

/** Heads that show reminder bubbles while they are in a window; each is held once. */
private val reminderBubbleObservers = CopyOnWriteArrayList<IRefresh<ExtReminderBubbleEntity>>()

fun registerReminderBubbleObserver(observer: IRefresh<ExtReminderBubbleEntity>) {
    reminderBubbleObservers.addIfAbsent(observer)
}

fun unRegisterReminderBubbleObserver(observer: IRefresh<ExtReminderBubbleEntity>) {
    reminderBubbleObservers.remove(observer)
}
