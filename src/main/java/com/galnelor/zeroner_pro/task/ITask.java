package com.galnelor.zeroner_pro.task;

/**
 * A piece of network or file work run on the background queue
 * (BackgroundThreadManager_upOrdown).
 */
public interface ITask {
    void task();
}
