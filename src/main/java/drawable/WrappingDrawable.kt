package drawable

/** A drawable that wraps another one. */
interface WrappingDrawable
