// Stand-in for Matisse's com.zhihu.matisse.engine.ImageEngine. The system picker that this stand-in
// opens draws its own thumbnails, so an engine has nothing to do.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
