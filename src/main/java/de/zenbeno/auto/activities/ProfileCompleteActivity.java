package de.zenbeno.auto.activities;

/**
 * Declared for the feature map; completed by its own issue.
 */
public class ProfileCompleteActivity extends BaseActivity {
}
