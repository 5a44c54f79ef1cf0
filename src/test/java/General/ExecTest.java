package General;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ExecTest {

  @Test(timeout = 60000)
  public void programRunsWithItsDefaultParametersAndFullOutput() {
    // "test" without arguments fails; with its default "-n x" it succeeds
    assertEquals(0, new Exec("test", 5000, "-n x").run());
    // more output than a pipe holds does not stop the program
    assertEquals(0, new Exec("sh", 20000).run(new String[] { "-c", "head -c 1000000 /dev/zero" },
                                              new File(".")));
  }
}
