// Stands in for AlphaPlayer's ScaleType (library not served here).
package com.ss.ugc.android.alpha_player.model

enum class ScaleType { ScaleToFill, ScaleAspectFitCenter, ScaleAspectFill }
