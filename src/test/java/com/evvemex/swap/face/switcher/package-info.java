/** Real pixels and bitmap sizes for every test of the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.evvemex.swap.face.switcher;

import org.robolectric.annotation.GraphicsMode;
