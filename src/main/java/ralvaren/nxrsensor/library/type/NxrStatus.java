/*
 * Names the three status constants RESTART, LOC_LOST and LOC_RESUME, without values.
 */
package ralvaren.nxrsensor.library.type;

public enum NxrStatus
{
  RESTART,
  LOC_LOST,
  LOC_RESUME,
}
