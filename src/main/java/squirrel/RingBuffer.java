package squirrel;

public class RingBuffer{
    Object[] buffer;  /* Stored Objects */
    int cursor;  /* The position to store the next object */
    int size;  /* The size of buffer */
    
    RingBuffer(int buffer_size) {
        size = buffer_size;
        buffer = new Object[buffer_size];
        cursor = 0;
    }
    
    /**
     * Overwrites the oldest slot and returns what it held, which is null until the buffer has
     * wrapped once. size must be positive.
     */
    Object push(Object object) {
        Object return_object = buffer[cursor];
        
        buffer[cursor] = object;
        cursor++;
        cursor = Util.mod(cursor, size);
        
        return return_object;
    }
}
