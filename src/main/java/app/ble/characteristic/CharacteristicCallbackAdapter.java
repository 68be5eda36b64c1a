/*
 * Gives CharacteristicCallback a base where both callbacks do nothing and every capability query
 * answers false or zero, so subclasses override only what they need and still supply the two
 * UUIDs.
 */
package app.ble.characteristic;

/**
 * A base {@link CharacteristicCallback} implementation with default
 * no-op behaviour.
 */
public abstract class CharacteristicCallbackAdapter implements CharacteristicCallback {

  @Override
  public void onUpdateValue(byte[] bytes, int status) {

  }

  @Override
  public void onWriteValue(int status) {

  }

  @Override
  public boolean canNotify() {
    return false;
  }

  public boolean canWrite() {
    return false;
  }

  public boolean canRead() {
    return false;
  }

  public boolean canReliableWrite() {
    return false;
  }

  public long getLastUpdateTime() {
    return 0;
  }


}
