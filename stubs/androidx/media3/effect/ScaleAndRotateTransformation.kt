// Stand-in for Media3's ScaleAndRotateTransformation, which no registry here serves: the Builder
// members that CompatUtils looks up, building a transformation with the degrees it is given.
package androidx.media3.effect

class ScaleAndRotateTransformation private constructor(val rotationDegrees: Float) {
    class Builder {
        private var rotationDegrees = 0f

        fun setRotationDegrees(rotationDegrees: Float): Builder = apply { this.rotationDegrees = rotationDegrees }

        fun build(): ScaleAndRotateTransformation = ScaleAndRotateTransformation(rotationDegrees)
    }
}
