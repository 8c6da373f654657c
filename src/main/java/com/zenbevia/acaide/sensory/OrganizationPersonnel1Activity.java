package com.zenbevia.acaide.sensory;

/**
 * The members of one organisation as the "chongqinggk" app and the centre tree open them; the
 * same list as OrganizationPersonnelActivity.
 */
public class OrganizationPersonnel1Activity extends OrganizationPersonnelActivity {
}
