/*
 * A Scheduler.Worker that runs its actions one at a time, in order. Each action joins a queue, and
 * the call that raises wip from zero submits this worker to the executor; its run then drains the
 * queue until wip falls back to zero. Delayed actions wait on a shared scheduled executor and then
 * re-enter through the immediate schedule. Every pending action is tracked in tasks, so
 * unsubscribing the worker cancels them all and stops the drain.
 */
package com.weltetia.common.utils.rx.internal.schedulers

import com.weltetia.common.utils.rx.internal.IBaseWork
import com.weltetia.sdk.oklog.OKLog

import module.JDQRCodeModule

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import rx.Scheduler
import rx.Subscription
import rx.functions.Action0
import rx.internal.schedulers.ScheduledAction
import rx.internal.schedulers.GenericScheduledExecutorService
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions
import rx.subscriptions.MultipleAssignmentSubscription

class IOExecutorSchedulerWorker(
        private val executor: Executor?,
        override val priority: Int) :
        Scheduler.Worker(),
        Runnable,
        IBaseWork,
        Comparable<IBaseWork> {

    override var isNeedCreateNewThread: Boolean = false
    private val queue: ConcurrentLinkedQueue<ScheduledAction> by lazy { ConcurrentLinkedQueue<ScheduledAction>() }
    private val tasks: CompositeSubscription by lazy { CompositeSubscription() }

    private val wip: AtomicInteger by lazy { AtomicInteger() }

    private val service: ScheduledExecutorService by lazy { GenericScheduledExecutorService.getInstance() }

    override fun compareTo(other: IBaseWork): Int {
        // Returns -1 whenever this priority is at least the other's, so higher priorities sort
        // earlier. Equal priorities also give -1, and 0 is never returned.
        return if (priority >= other.priority) -1 else 1
    }

    override fun schedule(action: Action0?): Subscription {
        if (tasks.isUnsubscribed) {
            return Subscriptions.unsubscribed()
        }

        val task = ScheduledAction(action, tasks)

        // tasks包括所有未结束的事件
        tasks.add(task)
        queue.add(task)

        // Only the call that moves wip from 0 to 1 submits the drain; later calls just enqueue,
        // because the running drain will reach them. For example, three quick schedules read 0, 1
        // and 2, so execute is called once.
        if (wip.getAndIncrement() == 0) {
            try {
                executor?.execute(this)
            } catch (t: Throwable) {
                // After a failed submit, one retry is made when isNeedCreateNewThread is set or
                // priority is -10 or higher. If the retry succeeds, the task stays queued.
                if (isNeedCreateNewThread || priority >= -10) {
                    try {
                        executor?.execute(this)
                        return task
                    } catch (t2: Throwable) {
                        if (OKLog.D) {
                            t2.toString()
                        }
                    }
                }

                // 异常情况, 清理tasks和wip
                queue.remove(task)
                tasks.remove(task)
                wip.decrementAndGet()
                JDQRCodeModule.Companion.getInstance()
                if (OKLog.D) {
                    t.toString()
                }
                throw t
            }
        }

        return task
    }

    override fun schedule(action: Action0?, delayTime: Long, unit: TimeUnit?): Subscription {
        if (delayTime <= 0) {
            return schedule(action)
        }

        // 判断是否中断
        return if (isUnsubscribed()) Subscriptions.unsubscribed() else {
            // 创建一个MultipleAssignmentSubscription
            val first = MultipleAssignmentSubscription()

            // mas first holds first, which wraps the timer stage, and is later switched to the
            // subscription of the real run. Unsubscribing mas cancels whichever stage is current.
            val mas = MultipleAssignmentSubscription()
            mas.set(first)

            tasks.add(mas)

            // rs is what the caller gets back. In RxJava 1, removing mas from the composite also
            // unsubscribes it, so cancelling rs cancels the pending stage.
            val rs = Subscriptions.create(Action0 {
                tasks.remove(mas)
            })

            val task = ScheduledAction(Action0 {
                if (!mas.isUnsubscribed) {
                    val sc: Subscription = schedule(action)
                    mas.set(sc)
                    // rs is attached only when a real ScheduledAction came back, so that finishing
                    // it drops mas from tasks. The unsubscribed result of a closed worker is
                    // skipped.
                    if (sc.javaClass == ScheduledAction::class.java) {
                        (sc as ScheduledAction).add(rs)
                    }
                }
            })

            first.set(task)

            try {
                val f = service.schedule(task, delayTime, unit)
                // Adding the timer future to task means cancelling the timed stage also cancels
                // the future.
                task.add(f)
            } catch (t: RejectedExecutionException) {
                JDQRCodeModule.Companion.getInstance()
                throw t
            }
            rs
        }
    }

    override fun isUnsubscribed(): Boolean {
        return tasks.isUnsubscribed
    }

    override fun run() {
        while (!tasks.isUnsubscribed) {
            val q = queue.poll() ?: return

            if (!q.isUnsubscribed) {
                // Rechecked just before running, because another thread may unsubscribe the worker
                // between the loop test and here.
                if (tasks.isUnsubscribed) {
                    queue.clear()
                    return
                }

                q.run()
            }

            // The drain stops once every counted action has been handled. A later schedule then
            // sees wip at 0 and submits again.
            if (wip.decrementAndGet() == 0) {
                return
            }
        }
        queue.clear()
    }

    override fun unsubscribe() {
        // Afterwards, schedule returns an already unsubscribed subscription, and run exits at its
        // loop test.
        tasks.unsubscribe()
        queue.clear()
    }
}
