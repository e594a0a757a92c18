/*
 * Runnable that starts the given route task with the activity's directionsUrl; if the task was
 * already started, execute throws IllegalStateException, which is printed and ignored.
 */
package com.valrato.StaySecure;

class ExecuteTaskRunnable implements Runnable {

    ExecuteTaskRunnable(AddGeofenceActivityNew activity, RouteFetchTask task){
        this.activity = activity;
        this.task = task;
    }

    final AddGeofenceActivityNew activity;
    private final RouteFetchTask task;

    @Override
    public void run() {
        try {
            task.execute(new String[]{activity.directionsUrl});
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
