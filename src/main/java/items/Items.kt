package items

// Implemented by the library's caller.
interface ItemHolder

interface ItemRef

interface RangeItem
