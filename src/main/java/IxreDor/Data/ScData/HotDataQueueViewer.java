package IxreDor.Data.ScData;

import General.MSQueue;

import IxreDor.Data.HotDataViewer;

/**
 * Hot data viewer that hands the latest data to a display through a queue. It never waits for
 * the display: data the display has not taken yet are replaced by the newer ones.
 */
public class HotDataQueueViewer extends HotDataViewer {

    private final MSQueue queue;

    public HotDataQueueViewer(MSQueue queue) {
        if (queue == null) throw new IllegalArgumentException("queue is null");
        this.queue = queue;
    }

    /**
     * @param data data to show; <code>null</code> (end of data) is not shown
     * @return true if the data were queued
     */
    public boolean putDataForHotViewer(Object data, boolean processingChanged) throws InterruptedException {
        // Null returns false without touching the queue.
        if (data == null) return false;
        // Holding the queue lock keeps making room and posting together, so another caller of this
        // method can't fill the freed slot in between.
        synchronized (queue) {
            // drop what the display has not taken yet to make room for the latest data
            while (queue.isFull()) queue.pend(1);
            return queue.post(data, 1);
        }
    }

    @Override
    public boolean putAbstractData(Object abstractData, boolean processingChanged) throws InterruptedException {
        // Always queues in the same way, whatever processingChanged is.
        return putDataForHotViewer(abstractData, processingChanged);
    }
}
