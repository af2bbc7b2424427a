// Stand-in for ValidationStyle of the AwesomeValidation library (com.basgeekball:awesome-validation),
// which is not served here. Only the style the app uses.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
