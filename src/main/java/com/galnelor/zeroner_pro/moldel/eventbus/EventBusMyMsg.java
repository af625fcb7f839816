package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event posted when the user changes the goals: the step goal and the weight goal, as
 * the texts shown in the goal screen.
 */
public class EventBusMyMsg {
    private String steps;
    private String weight;

    public EventBusMyMsg(String steps, String weight) {
        this.steps = steps;
        this.weight = weight;
    }

    public String getSteps() {
        return steps;
    }

    public String getWeight() {
        return weight;
    }
}
