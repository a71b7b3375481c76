/*
 * Plays a Lottie intro animation from the splash layout, then hands off to
 * GoodSettingsMainActivity. Two paths lead there: the animation finishing on its own, reported
 * through the listener's onAnimationEnd, or a tap on the animation view, which cancels it first.
 * Both paths start the main activity, apply the fade transition and finish the splash.
 */
package com.samsung.android.app.galaxyregistry.main;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.app.galaxyregistry.R;

public class GoodSettingsSplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Create a listener for catching the onAnimationEnd Event
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            // On animation end startMainActivity() method is called
            @Override
            public void onAnimationEnd(Animator animator) {
                startMainActivity();
                // overridePendingTransition is called right after startActivity so that the fade
                // applies to this switch.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // finish removes the splash, so Back from the main screen does not return to it.
                finish();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // do Nothing
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // do Nothing
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // do Nothing
            }
        };

        LottieAnimationView lottieAnimationView = findViewById(R.id.registar_intro);
        lottieAnimationView.addAnimatorListener(animatorListener);
        lottieAnimationView.setOnClickListener(v -> {
            // The tap path stops the animation itself and then runs the same three steps as
            // onAnimationEnd.
            LottieAnimationView view = (LottieAnimationView)v;
            view.cancelAnimation();
            startMainActivity();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        });
    }

    private void startMainActivity() {
        // Explicit intent with no extras or flags; each caller finishes this activity afterwards.
        startActivity(new Intent(GoodSettingsSplashActivity.this, GoodSettingsMainActivity.class));
    }
}
