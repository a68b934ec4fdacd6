/*
 * Runs a process-wide timer that asks HttpDatabasesManager to retry its pending requests every
 * five minutes, aligned to wall-clock multiples of five minutes. The single-thread scheduler only
 * keeps time. Each tick posts the retry onto the main looper, so the retry itself always runs on
 * the main thread. startTimer and stopTimer share the isRunning flag and the scheduler. A second
 * start while running is ignored, and a start after a stop replaces the shut-down executor with a
 * new one.
 */
package com.weltetor.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.weltetor.sdk.common.databases.HttpDatabasesManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RequestRetryTimer {
    private static RequestRetryTimer instance;
    private boolean isRunning = false;
    private ScheduledExecutorService scheduler;
    private Handler mainHandler;
    private Runnable retryRunnable;
    
    // 时间间隔（分钟）
    private static final int RETRY_INTERVAL_MINUTES = 5;

    /**
     * The executor is created here, but nothing runs on it until startTimer schedules the task.
     */
    private RequestRetryTimer() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the single instance. It is synchronized so two first callers cannot build two
     * schedulers and two main handlers.
     */
    public static synchronized RequestRetryTimer getInstance() {
        if (instance == null) {
            instance = new RequestRetryTimer();
        }
        return instance;
    }

    /**
     * 启动定时重试任务（每5分钟）
     */
    public void startTimer() {
        if (isRunning) {
            return;
        }
        
        isRunning = true;
        // A shut-down executor rejects new tasks, and stopTimer leaves it shut down, so it must be
        // replaced before scheduling again.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        retryRunnable = new Runnable() {
            @Override
            public void run() {
                processFailedRequests();
            }
        };

        // 计算首次执行延时，使任务对齐到5分钟的整数倍时刻执行
        long initialDelay = calculateInitialDelay();
        
        // A fixed rate keeps every later run on the same five-minute grid as the first, for
        // example first at minute 15 of the hour, then 20, then 25.
        scheduler.scheduleAtFixedRate(retryRunnable,
                initialDelay,
                TimeUnit.MINUTES.toMillis(RETRY_INTERVAL_MINUTES),
                TimeUnit.MILLISECONDS);
    }

    /**
     * 停止定时重试任务
     */
    public void stopTimer() {
        isRunning = false;
        
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
    }
    
    /**
     * 计算首次执行延时，使任务对齐到5分钟的整数倍时刻执行
     * @return 首次执行延时的毫秒数
     */
    private long calculateInitialDelay() {
        long currentTime = System.currentTimeMillis();
        long fiveMinutesInMillis = TimeUnit.MINUTES.toMillis(RETRY_INTERVAL_MINUTES);
        
        // 计算当前时间距离下一个5分钟整数倍的延时
        long remainder = currentTime % fiveMinutesInMillis;
        // For example, a remainder of 120000 ms gives 300000 - 120000 = 180000 ms. A remainder of
        // 0 yields a full 300000 ms, so the first run is never immediate.
        return fiveMinutesInMillis - remainder;
    }

    /**
     * 处理失败的请求
     */
    private void processFailedRequests() {
        // Hands off from the scheduler thread to the main thread. The scheduler thread returns at
        // once and does not wait for the retry to finish.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                retryFailedRequests();
            }
        });
    }

    /**
     * 重试失败的请求
     */
    private void retryFailedRequests() {
        HttpDatabasesManager.getInstance().retryPendingRequests();
    }

    /**
     * 检查定时器是否正在运行
     */
    public boolean isRunning() {
        return isRunning;
    }
}
