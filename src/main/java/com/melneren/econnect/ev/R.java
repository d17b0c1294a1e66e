package com.melneren.econnect.ev;

public final class R {
}
