/*
 * Forwards a download request from the download tip view to the player's event listener with all
 * four arguments unchanged, and does nothing when no listener is set.
 */
package com.veltatra.client.ads.internals.adviews.video;

class DownloadTipListener implements DownloadTipView.OnDownloadListener {

        final MediaPlayer player;

        DownloadTipListener(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public void downloadAppNow(int type, int string, int downLoadWays, int id) {
            if (player.eventListener != null) {
                player.eventListener.onDownloadClick(type, string, downLoadWays, id);
            }
        }
    }
