package com.zenbevia.hospital.workcircle.knowledge;

import com.zenbevia.acaide.main.fragment.WebMainActivity;

/**
 * A document page (service agreement, privacy policy): the app's web screen with the "title"
 * and "url" extras.
 */
public class WebDocmentDetail extends WebMainActivity {
}
