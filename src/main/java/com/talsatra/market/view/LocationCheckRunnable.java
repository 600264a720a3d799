package com.talsatra.market.view;

// Polls the view's on-screen position every 500 ms until it moves left of the threshold.
final class LocationCheckRunnable implements Runnable
{
    final CustomImageView imageView;

    LocationCheckRunnable(final CustomImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public final void run()
    {
        final int[] location = new int[2];
        this.imageView.getLocationOnScreen(location);
        this.imageView.currentX = location[0];
        // Once the view is left of thresholdX, nothing is reposted and polling ends.
        if (this.imageView.currentX >= this.imageView.thresholdX)
        {
            this.imageView.currentX = location[0];
            // Polling continues only on this branch, by reposting the view's stored runnable.
            this.imageView.postDelayed(this.imageView.locationCheckRunnable, 500);
        }
    }
}
