/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.obmetra.www.obmetra.popupwindows;

public class ChossePicturePopup {
}
