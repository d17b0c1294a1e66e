/*
 * Phases of the splash display; SplashHandler sets FINISHED when its message arrives.
 */
package com.melneren.econnect.act.certification;

enum SplashState {
    INITIAL,
    DISPLAYING,
    FINISHED
}
