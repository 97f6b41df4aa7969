/*
 * Abstract activity base holding a private recovery request code of 1.
 */
package com.drasatia.app.ui.videos;

import androidx.appcompat.app.AppCompatActivity;

public abstract class YouTubeFailureRecoveryActivity extends AppCompatActivity {

    private static final int RECOVERY_DIALOG_REQUEST = 1;
}
