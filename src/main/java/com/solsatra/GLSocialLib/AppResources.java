package com.solsatra.GLSocialLib;

import com.solsatra.anmp.disney.speedstorm.R;

/**
 * The social library's resources, merged into the app's.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class string {
        public static final int game_api_server_client_id = R.string.game_api_server_client_id;

        private string() {
        }
    }
}
