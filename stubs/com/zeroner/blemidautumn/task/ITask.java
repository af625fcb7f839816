// Stand-in for the band SDK written from the app's calls: a unit of work in the SDK's write queue.
package com.zeroner.blemidautumn.task;

public interface ITask {
    void task();
}
