/*
 * Pairs an integer action id with a body held as a string.
 */
package com.soltazo.sdklibrary.report_external

/**
 * Both properties are var, so equals and hashCode follow later changes.
 */
data class ExternalMLRecommendBuilder(var actionId: Int, var bodyJson: String)
